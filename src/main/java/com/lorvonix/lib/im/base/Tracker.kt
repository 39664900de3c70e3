package com.lorvonix.lib.im.base

import android.os.SystemClock
import android.util.Log

/**
 * Logs the steps of opening a chat with the time since the last reset.
 */
object Tracker {

    private const val TAG = "ImTracker"

    private var start = SystemClock.elapsedRealtime()

    fun reset() {
        start = SystemClock.elapsedRealtime()
    }

    fun track(step: String) {
        Log.i(TAG, "$step: ${SystemClock.elapsedRealtime() - start} ms")
    }
}
