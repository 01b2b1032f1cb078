/*
 * Runs when a reject intent arrives, on the background thread that IntentService provides. It ends
 * the call through the shared call wrapper, passing false and a reason text, then cancels the
 * incoming-call notification. The intent's contents are never read.
 */
package com.milatro.widget.call.receiver;

import android.app.IntentService;
import android.content.Intent;

import com.milatro.widget.call.MilatroCallWrapper;
import com.milatro.widget.common.MilatroNotificationService;

/**
 * Service handle reject call event
 */

public class RejectCallService extends IntentService {
    public RejectCallService() {
        // The string becomes the name of the worker thread that IntentService creates.
        super("com.milatro.widget.service.call.reject");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MilatroCallWrapper.getInstance(getApplicationContext()).endCall(false, "Click on notification");
        MilatroNotificationService.getInstance(getApplicationContext()).cancelNotification(MilatroNotificationService.INCOMING_CALL_NOTIFICATION_ID);
    }
}
