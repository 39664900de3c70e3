// Stand-in for the host's activity stack: tells listeners when the app comes to or leaves the foreground.
package com.lorvonix.lib.commonbusiness.ymmbase.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityStack {

    public interface ShowStateCallback {
        void onShowStateChanged(boolean isShowing);
    }

    private static ActivityStack instance;

    private final List<ShowStateCallback> callbacks = new CopyOnWriteArrayList<>();
    private int started;

    private ActivityStack() {
        ((Application) ContextUtil.get()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    notifyState(true);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--started == 0) {
                    notifyState(false);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addShowStateCallback(ShowStateCallback callback) {
        callbacks.add(callback);
    }

    private void notifyState(boolean isShowing) {
        for (ShowStateCallback callback : callbacks) {
            callback.onShowStateChanged(isShowing);
        }
    }
}
