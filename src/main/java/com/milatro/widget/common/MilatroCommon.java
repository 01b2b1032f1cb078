/*
 * Process-wide static state: a bitmap cache, null until something assigns it, and an in-call flag.
 */
package com.milatro.widget.common;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MilatroCommon {
    public static LruCache<String, Bitmap> memoryCache;
    public static boolean isInCall = false;

}
