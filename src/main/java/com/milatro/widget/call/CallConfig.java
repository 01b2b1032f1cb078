/*
 * Carries the host app's settings for an outgoing video call, with no checks. Incoming calls carry
 * no config, and the call code treats a null config like the default facing.
 */
package com.milatro.widget.call;

import com.milatro.widget.common.custom_view.scanner_view.ScanViewConfig;

/**
 * What the host app sets for an outgoing video call: the scanner overlay and the cameras.
 */
public class CallConfig {

    /**
     * The camera a video call starts on. BOTH starts on the front one and lets the user switch.
     */
    public enum CameraFacing {
        FRONT,
        BACK,
        /**
         * MilatroCallWrapper treats only BACK differently; FRONT and BOTH pass the same value to
         * the camera.
         */
        BOTH
    }

    private boolean useScannerView;
    /**
     * Null until set; nothing here ties it to useScannerView.
     */
    private ScanViewConfig scannerViewOption;
    private CameraFacing cameraFacing = CameraFacing.FRONT;

    public boolean isUseScannerView() {
        return useScannerView;
    }

    public void setUseScannerView(boolean useScannerView) {
        this.useScannerView = useScannerView;
    }

    public ScanViewConfig getScannerViewOption() {
        return scannerViewOption;
    }

    public void setScannerViewOption(ScanViewConfig scannerViewOption) {
        this.scannerViewOption = scannerViewOption;
    }

    public CameraFacing getCameraFacing() {
        return cameraFacing;
    }

    public void setCameraFacing(CameraFacing cameraFacing) {
        this.cameraFacing = cameraFacing;
    }
}
