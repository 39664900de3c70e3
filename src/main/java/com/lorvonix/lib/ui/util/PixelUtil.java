package com.lorvonix.lib.ui.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts design sizes to pixels for the current screen.
 */
public class PixelUtil {

    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp on the horizontal axis, in pixels.
     */
    public static int getXPixels(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * dp on the vertical axis, in pixels.
     */
    public static int getYPixels(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * metrics.ydpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
