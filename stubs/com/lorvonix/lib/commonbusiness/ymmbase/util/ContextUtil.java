// Stand-in for the host's application-context holder: the running Application.
package com.lorvonix.lib.commonbusiness.ymmbase.util;

import android.app.Application;
import android.content.Context;

public class ContextUtil {

    public static Context get() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
