/*
 * Runs whole calls between the app, logged in as alice, and peers speaking the server's line
 * protocol, checking what the call screen shows and what the peers receive at each step. Outgoing
 * calls start through startCall, incoming ones through receiveCall and then the intents the
 * incoming-call notification carries. Each step waits on screen text or on peer lines, since both
 * sides move forward on other threads or on the main looper.
 */
package com.milatro.widget.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.milatro.widget.R;
import com.milatro.widget.call.receiver.RejectCallService;
import com.milatro.widget.common.MilatroCommon;
import com.milatro.widget.common.MilatroNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class CallFlowTest extends CallTestSupport {

    @Test
    public void outgoingCallRingsStartsCountsAndEnds() throws Exception {
        try (Peer bob = new Peer("bob")) {
            MilatroCallActivity activity = startCall("bob", false, null).get();
            // The video tests expect 1 in this place, where isVideoCall is true.
            bob.expect("CALL alice 0 Alice");
            bob.send("RINGING alice");
            waitFor("Ringing", () -> text(activity, R.id.tv_status).equals("Ringing"));
            bob.send("ANSWER alice");
            waitFor("Starting", () -> text(activity, R.id.tv_status).equals("Starting"));
            // The app sends an audio line first; after bob's own audio line the timer must show
            // one second within waitFor's five.
            bob.expect("MEDIA alice a ");
            bob.send("MEDIA alice a AAAA");
            waitFor("the timer", () -> text(activity, R.id.tv_time).equals("00:01"));
            assertEquals("Started", text(activity, R.id.tv_status));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.im_network).getVisibility());
            activity.findViewById(R.id.btn_end).performClick();
            bob.expect("END alice");
            waitFor("the screen to close", activity::isFinishing);
            assertFalse(MilatroCommon.isInCall);
        }
    }

    @Test
    public void incomingCallIsAnsweredOnTheScreen() throws Exception {
        try (Peer bob = new Peer("bob")) {
            Notification notification = receiveCall(bob);
            // The notification's full-screen intent is what opens the screen here, and open checks
            // that it targets the call activity.
            MilatroCallActivity activity = open(shadowOf(notification.fullScreenIntent).getSavedIntent()).get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.v_incoming_call).getVisibility());
            assertEquals("Bob", text(activity, R.id.tv_from));
            assertEquals("Incoming call", text(activity, R.id.tv_status));
            activity.findViewById(R.id.btn_answer).performClick();
            bob.expect("ANSWER alice");
            waitFor("Starting", () -> text(activity, R.id.tv_status).equals("Starting"));
            assertEquals(View.GONE, activity.findViewById(R.id.v_incoming_call).getVisibility());
            assertNull(notifications().getNotification(MilatroNotificationService.INCOMING_CALL_NOTIFICATION_ID));
        }
    }

    @Test
    public void notificationAnswerActionAnswersAtOnce() throws Exception {
        try (Peer bob = new Peer("bob")) {
            Notification notification = receiveCall(bob);
            // The first action's intent alone must answer: no click is made, yet ANSWER goes out
            // and the status is STARTING.
            open(shadowOf(notification.actions[0].actionIntent).getSavedIntent());
            bob.expect("ANSWER alice");
            assertEquals(CallStatus.STARTING, wrapper.getCallStatus());
        }
    }

    @Test
    public void notificationRejectActionEndsTheCall() throws Exception {
        try (Peer bob = new Peer("bob")) {
            Notification notification = receiveCall(bob);
            // The second action's intent is delivered straight to RejectCallService, with flags 0
            // and start ID 1.
            Robolectric.buildService(RejectCallService.class, shadowOf(notification.actions[1].actionIntent).getSavedIntent())
                    .create().startCommand(0, 1);
            bob.expect("REJECT alice");
            waitFor("the notification to go", () -> notifications().getNotification(MilatroNotificationService.INCOMING_CALL_NOTIFICATION_ID) == null);
            assertEquals(CallStatus.ENDED, wrapper.getCallStatus());
        }
    }

    @Test
    public void busyOnBothSides() throws Exception {
        try (Peer bob = new Peer("bob"); Peer carol = new Peer("carol")) {
            MilatroCallActivity activity = startCall("bob", false, null).get();
            bob.expect("CALL alice 0 Alice");
            // A second caller during an outgoing call gets BUSY and does not replace bob as the
            // wrapper's other party.
            carol.send("CALL alice 0 Carol");
            carol.expect("BUSY alice");
            assertEquals("bob", wrapper.getName());
            bob.send("BUSY alice");
            waitFor("Busy", () -> text(activity, R.id.tv_status).equals("Busy"));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void callToAbsentUserEnds() {
        MilatroCallActivity activity = startCall("carol", false, null).get();
        // No peer named carol logs in, so the call ends without a reply from anyone.
        waitFor("Ended", () -> text(activity, R.id.tv_status).equals("Ended"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lostConnectionClosesTheScreen() throws Exception {
        try (Peer bob = new Peer("bob")) {
            MilatroCallActivity activity = startCall("bob", false, null).get();
            bob.expect("CALL alice 0 Alice");
            // Closing the server drops alice's connection mid-call; the screen must close and the
            // call end by themselves.
            server.close();
            waitFor("the screen to close", activity::isFinishing);
            assertEquals(CallStatus.ENDED, wrapper.getCallStatus());
        }
    }

    private Notification receiveCall(Peer bob) {
        // Waits until the server reports alice online, so the CALL is not answered with END while
        // her login is still settling.
        bob.awaitOnline("alice");
        bob.send("CALL alice 0 Bob");
        bob.expect("RINGING alice");
        // The app's RINGING reply is awaited before the notification is looked for.
        waitFor("the notification", () -> notifications().getNotification(MilatroNotificationService.INCOMING_CALL_NOTIFICATION_ID) != null);
        return notifications().getNotification(MilatroNotificationService.INCOMING_CALL_NOTIFICATION_ID);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
