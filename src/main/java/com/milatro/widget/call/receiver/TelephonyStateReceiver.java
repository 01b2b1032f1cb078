/*
 * Turns each system phone-state broadcast into an app event that carries the state string;
 * MilatroCallWrapper listens for it to pause video during a phone call.
 */
package com.milatro.widget.call.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.milatro.widget.common.MilatroConstant;
import com.milatro.widget.common.MilatroNotify;
import com.milatro.widget.common.event.MilatroEventManager;

/**
 * Hands each phone state change on as a TELEPHONY_STATE_CHANGE event.
 */
public class TelephonyStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent event = new Intent(MilatroNotify.TELEPHONY_STATE_CHANGE.getValue());
        // A missing state extra is passed on as null, and the wrapper then does nothing.
        event.putExtra(MilatroConstant.PARAM_TELEPHONY_STATE, intent.getStringExtra(TelephonyManager.EXTRA_STATE));
        MilatroEventManager.getInstance().sendEvent(event);
    }
}
