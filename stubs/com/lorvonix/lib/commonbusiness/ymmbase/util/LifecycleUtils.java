// Stand-in for the host's lifecycle checks: whether a context's (or fragment's) activity is still alive.
package com.lorvonix.lib.commonbusiness.ymmbase.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;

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

    /**
     * The fragment is attached and its activity alive.
     */
    public static boolean isActive(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isDetached() && isActivate(fragment.getActivity());
    }

    public static boolean isActivate(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
