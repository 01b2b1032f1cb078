/*
 * Checks and requests the runtime permissions a call needs: the microphone always, and the camera
 * too for video. requestCallPermission tags the request with REQUEST_CALL_PERMISSION, and
 * verifyPermissions then reads the results the activity receives.
 */
package com.milatro.widget.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class MilatroPermissionsUtils {

    public static final int REQUEST_CALL_PERMISSION = 1;
    private static final MilatroPermissionsUtils instance = new MilatroPermissionsUtils();

    public static MilatroPermissionsUtils getInstance() {
        return instance;
    }

    private String[] getCallPermissions(boolean isVideo) {
        return isVideo ? new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.RECORD_AUDIO};
    }

    public boolean isCallPermissionGranted(Activity activity, boolean isVideo) {
        // Stops at the first permission not granted; e.g. a video call with only RECORD_AUDIO
        // granted returns false at CAMERA.
        for (String permission : getCallPermissions(isVideo)) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestCallPermission(Activity activity, boolean isVideo) {
        ActivityCompat.requestPermissions(activity, getCallPermissions(isVideo), REQUEST_CALL_PERMISSION);
    }

    /**
     * True when there is at least one result and every result is granted.
     */
    public boolean verifyPermissions(int[] grantResults) {
        // An empty result, which Android delivers when the request is interrupted, counts as
        // denied.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
