// Stand-in for the host library's double-tap guard: a click within 500 ms (monotonic wall time) of
// the last allowed one is refused.
package com.lorvonix.lib.commonbusiness.merge.utils;


public class FastClickUtil {

    private static final long MIN_INTERVAL = 500;
    private static long lastClick = System.nanoTime() / 1_000_000 - MIN_INTERVAL;

    public static synchronized boolean isCanClick() {
        long now = System.nanoTime() / 1_000_000;
        if (now - lastClick < MIN_INTERVAL) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
