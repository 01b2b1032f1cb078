/*
 * Stand-in for the WebRTC media engine's camera, microphone and codec: a camera frame is a plain
 * block of pixels in the colour of the camera in use, a microphone frame is 100 ms of a tone,
 * and the codec is Base64.
 */
package com.milatro.stubs.media;

import android.util.Base64;

public final class MediaStub {

    public static final int FRONT_CAMERA_COLOR = 0xFF1E88E5;
    public static final int BACK_CAMERA_COLOR = 0xFFFB8C00;
    private static final int FRAME_PIXELS = 16 * 12;

    private MediaStub() {
    }

    public static String encode(byte[] frame) {
        return Base64.encodeToString(frame, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    /** The colour of a video frame: its first pixel, ARGB. */
    public static int colorOf(byte[] frame) {
        return (frame[0] & 0xFF) << 24 | (frame[1] & 0xFF) << 16 | (frame[2] & 0xFF) << 8 | (frame[3] & 0xFF);
    }

    /** A front and a back camera; frames come only while it runs. */
    public static final class Camera {
        private volatile boolean front;
        private volatile boolean running;

        public Camera(boolean front) {
            this.front = front;
        }

        public void start() {
            running = true;
        }

        public void stop() {
            running = false;
        }

        public boolean isRunning() {
            return running;
        }

        public void switchCamera() {
            front = !front;
        }

        public byte[] captureFrame() {
            int color = front ? FRONT_CAMERA_COLOR : BACK_CAMERA_COLOR;
            byte[] frame = new byte[FRAME_PIXELS * 4];
            for (int i = 0; i < frame.length; i += 4) {
                frame[i] = (byte) (color >>> 24);
                frame[i + 1] = (byte) (color >>> 16);
                frame[i + 2] = (byte) (color >>> 8);
                frame[i + 3] = (byte) color;
            }
            return frame;
        }
    }

    /** 100 ms of a 400 Hz tone as 16-bit samples at 4 kHz: 800 bytes a frame. */
    public static final class Microphone {
        private static final int SAMPLES = 400;
        private long sample;

        public synchronized byte[] captureFrame() {
            byte[] frame = new byte[SAMPLES * 2];
            for (int i = 0; i < SAMPLES; i++, sample++) {
                short value = (short) (8000 * Math.sin(2 * Math.PI * 400 * sample / 4000.0));
                frame[2 * i] = (byte) value;
                frame[2 * i + 1] = (byte) (value >> 8);
            }
            return frame;
        }
    }
}
