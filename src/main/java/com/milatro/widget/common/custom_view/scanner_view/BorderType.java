/*
 * The two border styles of the scanner overlay; ScanViewConfig defaults to SOLID.
 */
package com.milatro.widget.common.custom_view.scanner_view;

public enum BorderType {
    SOLID,
    DASH
}
