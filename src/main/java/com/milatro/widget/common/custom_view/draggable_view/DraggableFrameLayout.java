/*
 * Lets a frame be moved by touch while staying inside its parent. On touch down it stores the gap
 * between its position and the raw finger point; each move adds that gap back to the new finger
 * point, so the frame keeps the same grip instead of jumping its corner to the finger.
 */
package com.milatro.widget.common.custom_view.draggable_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that follows the user's finger inside its parent while dragging is allowed.
 */
public class DraggableFrameLayout extends FrameLayout {

    private boolean allowDrag;
    private float offsetX;
    private float offsetY;

    public DraggableFrameLayout(Context context) {
        super(context);
    }

    public DraggableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowDrag(boolean allowDrag) {
        this.allowDrag = allowDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowDrag) {
            // With dragging off, touches get normal FrameLayout handling.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                offsetX = getX() - event.getRawX();
                offsetY = getY() - event.getRawY();
                // Returning true claims the gesture, so the MOVE events that follow come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The layout stays whole inside its parent.
                View parent = (View) getParent();
                // e.g. a parent 1080 wide and a frame 300 wide clamp x to the range 0 to 780.
                setX(Math.max(0, Math.min(event.getRawX() + offsetX, parent.getWidth() - getWidth())));
                setY(Math.max(0, Math.min(event.getRawY() + offsetY, parent.getHeight() - getHeight())));
                return true;
            default:
                // Up, cancel and every other action are consumed too, so a drag ends without the
                // default handling.
                return true;
        }
    }
}
