/*
 * Shows the one incoming-call notification and removes it by id. The channel is created before
 * each post on Android O and later. The three PendingIntents use different request codes, so the
 * screen intent and the Answer intent, which open the same activity, stay separate. The call
 * wrapper cancels the notification when a call is answered or finished.
 */
package com.milatro.widget.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.milatro.widget.R;
import com.milatro.widget.call.MilatroCallActivity;
import com.milatro.widget.call.receiver.RejectCallService;

/**
 * Posts the incoming-call notification: its full-screen intent opens the call screen, its
 * Answer action opens it answering at once, and its Reject action starts RejectCallService.
 */
public class MilatroNotificationService {

    /**
     * One shared id, so showing again replaces the current notification and cancelNotification
     * removes it.
     */
    public static final int INCOMING_CALL_NOTIFICATION_ID = 10021987;
    private static final String CALL_CHANNEL_ID = "com.milatro.widget.call";

    private static MilatroNotificationService instance;

    private final Context context;
    private final NotificationManager notificationManager;

    private MilatroNotificationService(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized MilatroNotificationService getInstance(Context context) {
        if (instance == null) {
            instance = new MilatroNotificationService(context.getApplicationContext());
        }
        return instance;
    }

    public void showIncomingCallNotification(String name, boolean isVideoCall) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed, so this can run before every
            // post.
            notificationManager.createNotificationChannel(new NotificationChannel(CALL_CHANNEL_ID,
                    context.getString(R.string.milatro_call_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent screen = new Intent(context, MilatroCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same target as screen, plus the answer extra. Intent equality ignores extras, so the
        // separate request code 1 keeps this PendingIntent from replacing the screen one.
        Intent answer = new Intent(screen).putExtra(MilatroConstant.PARAM_ANSWER, true);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CALL_CHANNEL_ID)
                .setSmallIcon(R.drawable.milatro_ic_answer)
                .setContentTitle(name)
                .setContentText(context.getString(isVideoCall ? R.string.milatro_incoming_video_call : R.string.milatro_incoming_voice_call))
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .setFullScreenIntent(PendingIntent.getActivity(context, 0, screen, pendingFlags()), true)
                .addAction(R.drawable.milatro_ic_answer, context.getString(R.string.milatro_answer),
                        PendingIntent.getActivity(context, 1, answer, pendingFlags()))
                .addAction(R.drawable.milatro_ic_reject, context.getString(R.string.milatro_reject),
                        PendingIntent.getService(context, 2, new Intent(context, RejectCallService.class), pendingFlags()));
        notificationManager.notify(INCOMING_CALL_NOTIFICATION_ID, builder.build());
    }

    private int pendingFlags() {
        // UPDATE_CURRENT refreshes the extras of an existing PendingIntent; FLAG_IMMUTABLE is
        // added only from API 23, where it first exists.
        return PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    public void cancelNotification(int notificationId) {
        notificationManager.cancel(notificationId);
    }
}
