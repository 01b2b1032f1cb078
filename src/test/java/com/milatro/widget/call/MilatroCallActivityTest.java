package com.milatro.widget.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.milatro.widget.R;
import com.milatro.widget.common.MilatroCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class MilatroCallActivityTest extends CallTestSupport {

    @Test
    public void voiceCallScreenOpens() throws Exception {
        try (Peer bob = new Peer("bob")) {
            MilatroCallActivity activity = startCall("bob", false, null).get();
            bob.expect("CALL alice 0 Alice");
            assertEquals("Calling", text(activity, R.id.tv_status));
            assertEquals("bob", text(activity, R.id.tv_name));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.v_btn_speaker).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.v_btn_camera).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.v_btn_switch).getVisibility());
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
            assertTrue(MilatroCommon.isInCall);
        }
    }

    private static String text(MilatroCallActivity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
