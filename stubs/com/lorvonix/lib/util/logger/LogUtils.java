// Stand-in for the host's logger: lines go to logcat.
package com.lorvonix.lib.util.logger;

import android.util.Log;

public class LogUtils {

    public static void i(String message) {
        Log.i("LogUtils", message);
    }
}
