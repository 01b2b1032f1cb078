/*
 * Paints the view with one fill colour except for a round-cornered window in its centre, then
 * optionally strokes the window's outline. Every setter only stores a value in a field or paint
 * and calls invalidate, and onDraw recomputes the window from the current view size on every pass,
 * so settings may change in any order, before or after layout.
 */
package com.milatro.widget.common.custom_view.scanner_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Covers itself with a colour, all but a centred window with round corners and a solid or
 * dashed border: the window is widthRatio of the view's width wide and aspectRatio of that high.
 */
public class ScannerOverlayView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float widthRatio;
    private float aspectRatio;
    private BorderType borderType = BorderType.SOLID;
    private float dashLength;

    {
        // Set once for both constructors: the fill paint covers the overlay path's area, while the
        // border paint only traces outlines.
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public ScannerOverlayView(Context context) {
        super(context);
    }

    public ScannerOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        invalidate();
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        invalidate();
    }

    public void setBorderStrokeWidth(float borderStrokeWidth) {
        borderPaint.setStrokeWidth(borderStrokeWidth);
        invalidate();
    }

    public void setBorderStrokeColor(int borderStrokeColor) {
        borderPaint.setColor(borderStrokeColor);
        invalidate();
    }

    public void setBorderType(BorderType borderType) {
        this.borderType = borderType;
        invalidate();
    }

    public void setDashLength(float dashLength) {
        this.dashLength = dashLength;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Height follows from the width, not from the view's height: a 200 by 200 view with
        // widthRatio 0.5 and aspectRatio 1 gets a 100 by 100 window at (50, 50). With the ratios
        // left at zero the window is empty and the whole view is filled; a window taller than the
        // view gives a negative top.
        float windowWidth = getWidth() * widthRatio;
        float windowHeight = windowWidth * aspectRatio;
        float left = (getWidth() - windowWidth) / 2;
        float top = (getHeight() - windowHeight) / 2;
        RectF window = new RectF(left, top, left + windowWidth, top + windowHeight);

        Path overlay = new Path();
        // Even-odd filling leaves unpainted the area covered by both the full rectangle and the
        // window, so whatever lies behind the view shows through the window.
        overlay.setFillType(Path.FillType.EVEN_ODD);
        overlay.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        overlay.addRoundRect(window, radius, radius, Path.Direction.CW);
        canvas.drawPath(overlay, fillPaint);

        // A zero stroke width, the default, draws no border at all. The stroke is centred on the
        // window outline, so half its width falls inside the window, and it is drawn after the
        // fill so it covers the overlay there.
        if (borderPaint.getStrokeWidth() > 0) {
            borderPaint.setPathEffect(borderType == BorderType.DASH
                    ? new DashPathEffect(new float[]{dashLength, dashLength}, 0) : null);
            canvas.drawRoundRect(window, radius, radius, borderPaint);
        }
    }
}
