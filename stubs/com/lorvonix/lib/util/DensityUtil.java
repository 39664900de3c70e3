// Stand-in for the host's density helper: dp to pixels.
package com.lorvonix.lib.util;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
