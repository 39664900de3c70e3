// Stand-in for the host's lifecycle checks: whether a context's activity is still alive.
package com.lorvonix.lib.commonbusiness.ymmbase.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class LifecycleUtils {

    public static boolean isActive(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return isActivate((Activity) context);
        }
        return context != null;
    }

    public static boolean isActivate(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
