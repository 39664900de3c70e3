// Stand-in for the host library's double-tap guard: a click within 500 ms of the last allowed one is
// refused.
package com.lorvonix.lib.commonbusiness.merge.utils;

import android.os.SystemClock;

public class FastClickUtil {

    private static final long MIN_INTERVAL = 500;
    private static long lastClick = -MIN_INTERVAL;

    public static synchronized boolean isCanClick() {
        long now = SystemClock.elapsedRealtime();
        // A clock behind the last click (a restarted clock) allows the click.
        if (now >= lastClick && now - lastClick < MIN_INTERVAL) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
