// Stand-in for the host's bubble widget utilities: dp to pixels.
package com.lorvonix.lib.voice.widget.happyBubble;

import android.content.Context;

public class Util {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
