/*
 * Checks how the call screen sets itself up from the call type and CallConfig, and how it closes
 * when the microphone permission is refused. Native graphics mode makes Robolectric render real
 * pixels, which the avatar and scanner checks read back from bitmaps.
 */
package com.milatro.widget.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.milatro.widget.R;
import com.milatro.widget.common.AlphaNumberColorUtil;
import com.milatro.widget.common.MilatroCommon;
import com.milatro.widget.common.MilatroPermissionsUtils;
import com.milatro.widget.common.custom_view.scanner_view.ScanViewConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MilatroCallActivityTest extends CallTestSupport {

    @Test
    public void voiceCallScreenOpens() throws Exception {
        try (Peer bob = new Peer("bob")) {
            MilatroCallActivity activity = startCall("bob", false, null).get();
            bob.expect("CALL alice 0 Alice");
            assertEquals("Calling", text(activity, R.id.tv_status));
            assertEquals("bob", text(activity, R.id.tv_name));
            // A voice call shows the speaker button but neither camera button.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.v_btn_speaker).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.v_btn_camera).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.v_btn_switch).getVisibility());
            // The screen holds a wake lock while the call is on.
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
            Bitmap avatar = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_avatar)).getDrawable()).getBitmap();
            // A pixel near the top of the avatar must match one of the colours in
            // AlphaNumberColorUtil's map.
            int avatarColor = avatar.getPixel(100, 10);
            assertTrue(AlphaNumberColorUtil.alphabetBackgroundColorMap.values().stream().anyMatch(id -> app.getColor(id) == avatarColor));
            assertTrue(MilatroCommon.isInCall);
            // Indexes 3 and -23 must give the same colour.
            assertEquals(AlphaNumberColorUtil.getColor(3), AlphaNumberColorUtil.getColor(-23));
        }
    }

    @Test
    public void videoCallScreenDrawsTheScannerFromItsConfig() throws Exception {
        ScanViewConfig scan = new ScanViewConfig();
        scan.setColor(Color.RED);
        scan.setWidthRatio(0.5f);
        scan.setAspectRatio(1f);
        scan.setBorderStrokeWidth(4);
        scan.setBorderStrokeColor(Color.GREEN);
        CallConfig config = new CallConfig();
        config.setUseScannerView(true);
        config.setScannerViewOption(scan);
        // Front camera only, so the switch button stays hidden; a video call also hides the
        // speaker button.
        config.setCameraFacing(CallConfig.CameraFacing.FRONT);
        try (Peer bob = new Peer("bob")) {
            MilatroCallActivity activity = startCall("bob", true, config).get();
            bob.expect("CALL alice 1 Alice");
            assertEquals(View.VISIBLE, activity.findViewById(R.id.v_btn_camera).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.v_btn_switch).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.v_btn_speaker).getVisibility());
            View scanner = activity.findViewById(R.id.v_scanner);
            assertEquals(View.VISIBLE, scanner.getVisibility());
            // Laid out at 200 by 200, the window is 100 by 100, from (50, 50) to (150, 150), with
            // a 4 px border centred on its edge.
            scanner.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            scanner.layout(0, 0, 200, 200);
            Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            scanner.draw(new Canvas(bitmap));
            // (5, 5) lies outside the window, (50, 100) on its left edge under the border, (100,
            // 100) at its centre, and (100, 40) 10 px above its top.
            assertEquals(Color.RED, bitmap.getPixel(5, 5));
            assertEquals(Color.GREEN, bitmap.getPixel(50, 100));
            assertEquals(Color.TRANSPARENT, bitmap.getPixel(100, 100));
            assertEquals(Color.RED, bitmap.getPixel(100, 40));
        }
    }

    @Test
    public void refusedPermissionClosesTheScreen() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MilatroCallActivity activity = startCall("bob", false, null).get();
        // The result is fed in directly, as if the user had refused the system prompt.
        activity.onRequestPermissionsResult(MilatroPermissionsUtils.REQUEST_CALL_PERMISSION, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.milatro_recording_required), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(MilatroCommon.isInCall);
    }
}
