/*
 * Plain holder for the look of the scanner overlay, with no checks. Numbers start at 0 and the
 * border type at SOLID, so a host app has to set every value it relies on.
 */
package com.milatro.widget.common.custom_view.scanner_view;

/**
 * How the scanner overlay of a video call looks: the host app sets it in its CallConfig.
 */
public class ScanViewConfig {

    /**
     * Colour ints start at 0, which as an ARGB value is fully transparent.
     */
    private int color;
    private float radius;
    private float widthRatio;
    private float aspectRatio;
    private float borderStrokeWidth;
    private int borderStrokeColor;
    /**
     * SOLID unless set; the setter does not reject null.
     */
    private BorderType borderType = BorderType.SOLID;
    private float dashLength;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public float getBorderStrokeWidth() {
        return borderStrokeWidth;
    }

    public void setBorderStrokeWidth(float borderStrokeWidth) {
        this.borderStrokeWidth = borderStrokeWidth;
    }

    public int getBorderStrokeColor() {
        return borderStrokeColor;
    }

    public void setBorderStrokeColor(int borderStrokeColor) {
        this.borderStrokeColor = borderStrokeColor;
    }

    public BorderType getBorderType() {
        return borderType;
    }

    public void setBorderType(BorderType borderType) {
        this.borderType = borderType;
    }

    public float getDashLength() {
        return dashLength;
    }

    public void setDashLength(float dashLength) {
        this.dashLength = dashLength;
    }
}
