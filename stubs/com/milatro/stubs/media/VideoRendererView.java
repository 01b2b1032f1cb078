/*
 * Stand-in for WebRTC's video renderer: a plain View that paints the colour of the last frame
 * it was given.
 */
package com.milatro.stubs.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class VideoRendererView extends View {

    private volatile int frameColor = Color.BLACK;

    public VideoRendererView(Context context) {
        super(context);
    }

    /** May be called from any thread. */
    public void renderFrame(byte[] frame) {
        frameColor = MediaStub.colorOf(frame);
        postInvalidate();
    }

    public int getFrameColor() {
        return frameColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(frameColor);
    }
}
