/*
 * Checks the media side of a call: video renderers, camera and microphone switches, audio routing,
 * the network icon and pausing for a phone call. The app's outgoing media is observed as the MEDIA
 * lines a peer receives, counted with Peer.count over short windows, and incoming media is
 * injected as MEDIA lines from the peer. Renderer colours and drawable resource IDs show what the
 * screen displays.
 */
package com.milatro.widget.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milatro.stubs.media.MediaStub;
import com.milatro.stubs.media.VideoRendererView;
import com.milatro.widget.R;
import com.milatro.widget.common.MilatroUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class MediaTest extends CallTestSupport {

    /**
     * The prefix is 14 characters long, which the substring(14) below relies on.
     */
    private static final Predicate<String> VIDEO = line -> line.startsWith("MEDIA alice v ");

    @Test
    public void videoCallShowsBothStreamsAndItsControlsWork() throws Exception {
        CallConfig config = new CallConfig();
        config.setCameraFacing(CallConfig.CameraFacing.BOTH);
        try (Peer bob = new Peer("bob")) {
            MilatroCallActivity activity = startCall("bob", true, config).get();
            // The 1 marks a video call.
            bob.expect("CALL alice 1 Alice");
            VideoRendererView local = child(activity, R.id.v_local);
            // With both cameras allowed, the local view starts on the front one.
            assertEquals(MediaStub.FRONT_CAMERA_COLOR, local.getFrameColor());
            bob.send("ANSWER alice");
            // The frame's colour must reach the remote renderer unchanged, as the next assertion
            // checks.
            bob.send("MEDIA alice v " + MediaStub.encode(new byte[]{(byte) 0xFF, 0x11, 0x22, 0x33}));
            VideoRendererView remote = child(activity, R.id.v_remote);
            assertEquals(0xFF112233, remote.getFrameColor());
            View tile = activity.findViewById(R.id.dfl_local);
            assertEquals(MilatroUtils.dpToPx(activity, 100), tile.getLayoutParams().width);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            float x = tile.getX();
            // A drag from x + 10 to x + 60 at a fixed height must move the tile 50 px to the
            // right.
            tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + 10, 200, 0));
            tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + 60, 200, 0));
            assertEquals(x + 50, tile.getX(), 0.1);

            activity.findViewById(R.id.btn_switch).performClick();
            assertEquals(MediaStub.BACK_CAMERA_COLOR, local.getFrameColor());
            // At least one video line within 300 ms must decode to the back camera's colour.
            assertTrue(bob.count(line -> VIDEO.test(line)
                    && MediaStub.colorOf(MediaStub.decode(line.substring(14))) == MediaStub.BACK_CAMERA_COLOR, 300) > 0);

            // Tapping the call area hides the controls, and a second tap shows them again.
            activity.findViewById(R.id.v_in_call).performClick();
            assertEquals(View.GONE, activity.findViewById(R.id.v_call_control).getVisibility());
            activity.findViewById(R.id.v_in_call).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.v_btn_end_call).getVisibility());

            // With the camera off, no video line may arrive within 300 ms.
            activity.findViewById(R.id.btn_camera).performClick();
            assertEquals(0, bob.count(VIDEO, 300));
            assertEquals(R.drawable.milatro_ic_cam_off_black, image(activity, R.id.btn_camera));
            activity.findViewById(R.id.btn_mute).performClick();
            // A muted call may still send the bare 14-character "MEDIA alice a ", but no line with
            // a payload after it.
            assertEquals(0, bob.count(line -> line.startsWith("MEDIA alice a ") && line.length() > 14, 300));
            assertEquals(R.drawable.milatro_ic_mic_off_black, image(activity, R.id.btn_mute));
        }
    }

    @Test
    public void speakerAndHeadsetsRouteTheAudio() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        try (Peer bob = new Peer("bob")) {
            MilatroCallActivity activity = startCall("bob", false, null).get();
            bob.expect("CALL alice 0 Alice");
            View speaker = activity.findViewById(R.id.btn_speaker);
            // The call switches the audio mode as soon as it is placed, with the speaker off.
            assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
            assertFalse(audio.isSpeakerphoneOn());
            speaker.performClick();
            assertTrue(audio.isSpeakerphoneOn());

            // A plugged wired headset takes over: the speaker button stops being clickable and the
            // speaker turns off.
            app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
            waitFor("the headset", () -> !speaker.isClickable());
            assertFalse(audio.isSpeakerphoneOn());
            app.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                    .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
            waitFor("Bluetooth", () -> image(activity, R.id.btn_speaker) == R.drawable.milatro_ic_bluetooth);
            // The SCO update without a state extra, followed by the unplug, must hand the audio
            // back to the speaker that was on before.
            app.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
            app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
            waitFor("the speaker", speaker::isClickable);
            assertTrue(audio.isSpeakerphoneOn());
        }
    }

    @Test
    public void networkIconFollowsThePeersRate() throws Exception {
        try (Peer bob = new Peer("bob")) {
            MilatroCallActivity activity = startCall("bob", false, null).get();
            bob.expect("CALL alice 0 Alice");
            bob.send("ANSWER alice");
            // About 25 lines of 100 characters in 2.5 s must show the poor icon, then about 25
            // lines of 1000 characters the excellent one.
            bob.stream("alice", 100, 2500);
            waitFor("poor", () -> image(activity, R.id.im_network) == R.drawable.milatro_signal_poor);
            bob.stream("alice", 1000, 2500);
            waitFor("excellent", () -> image(activity, R.id.im_network) == R.drawable.milatro_signal_excellent);
        }
    }

    @Test
    public void phoneCallPausesTheVideoUntilTheScreenResumes() throws Exception {
        try (Peer bob = new Peer("bob")) {
            ActivityController<MilatroCallActivity> screen = startCall("bob", true, null);
            bob.expect("CALL alice 1 Alice");
            bob.send("ANSWER alice");
            // The peer's audio line lets the call reach STARTED, as in the outgoing-call flow.
            bob.send("MEDIA alice a AAAA");
            waitFor("Started", () -> wrapper.getCallStatus() == CallStatus.STARTED);
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
            // An off-hook phone state stops outgoing video, and only the screen's pause and resume
            // bring it back.
            assertEquals(0, bob.count(VIDEO, 300));
            screen.pause().resume();
            assertTrue(bob.count(VIDEO, 300) > 0);
        }
    }

    private static VideoRendererView child(MilatroCallActivity activity, int id) {
        ViewGroup parent = activity.findViewById(id);
        // The renderer may be added later, so this waits for the parent to hold exactly one child.
        waitFor("a video view", () -> parent.getChildCount() == 1);
        return (VideoRendererView) parent.getChildAt(0);
    }

    private static int image(MilatroCallActivity activity, int id) {
        // Robolectric records the resource ID each drawable was created from, so icons are
        // compared by that ID.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
