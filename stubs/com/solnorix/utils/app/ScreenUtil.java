// Stand-in for the host's screen utilities: dp to pixels with the display density.
package com.solnorix.utils.app;

import android.content.Context;

public class ScreenUtil {

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
