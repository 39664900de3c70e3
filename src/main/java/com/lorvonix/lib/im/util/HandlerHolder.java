/*
 * Holds one Handler bound to the main looper, created at class load, for posting work to the main
 * thread.
 */
package com.lorvonix.lib.im.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler Holder
 */
public class HandlerHolder {
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMain() {
        return sMainHandler;
    }
}
