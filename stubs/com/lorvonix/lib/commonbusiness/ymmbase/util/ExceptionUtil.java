// Stand-in for the host's exception helpers.
package com.lorvonix.lib.commonbusiness.ymmbase.util;

import android.util.Log;

public class ExceptionUtil {

    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
