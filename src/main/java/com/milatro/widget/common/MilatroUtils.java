/*
 * Static helpers for the call screens: drawing a letter avatar, showing a toast, logging an
 * exception and converting dp to pixels.
 */
package com.milatro.widget.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

public class MilatroUtils {

    private static final int AVATAR_SIZE = 200;

    /**
     * A round avatar: the name's first letter on the alphabet colour that the seed picks.
     */
    public static Bitmap getAvatar(Context context, String name, int seed) {
        // Always 200 by 200 pixels, whatever the screen density.
        Bitmap bitmap = Bitmap.createBitmap(AVATAR_SIZE, AVATAR_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // getColor returns a colour resource id, which ContextCompat resolves for this context.
        paint.setColor(ContextCompat.getColor(context, AlphaNumberColorUtil.getColor(seed)));
        canvas.drawCircle(AVATAR_SIZE / 2f, AVATAR_SIZE / 2f, AVATAR_SIZE / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(AVATAR_SIZE / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        // A null or empty name draws no letter, only the circle.
        String letter = name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
        // The baseline moves by half of ascent plus descent so the glyph sits centred vertically;
        // ascent is negative, so the text moves down.
        canvas.drawText(letter, AVATAR_SIZE / 2f, AVATAR_SIZE / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }

    public static void reportMessage(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
    }

    public static void reportException(Class<?> source, Exception ex) {
        Log.e(MilatroConstant.TAG, source.getSimpleName() + ": " + ex.getMessage(), ex);
    }

    public static int dpToPx(Context context, int dp) {
        // e.g. 16 dp at density 2.75 is 44 px; rounding turns 1 dp at density 0.75 into 1 px
        // instead of 0.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
