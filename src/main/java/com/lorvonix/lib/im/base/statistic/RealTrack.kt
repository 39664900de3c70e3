package com.lorvonix.lib.im.base.statistic

import android.os.SystemClock

/**
 * Measures how long a scene takes, from seed() to statsCost(), and reports it as a cost stat.
 */
class RealTrack(private val scene: String) {

    private var start = 0L

    fun seed(): RealTrack {
        start = SystemClock.elapsedRealtime()
        return this
    }

    /**
     * Reports nothing when seed() was not called.
     */
    fun statsCost() {
        if (start > 0) {
            statsCost(scene, (SystemClock.elapsedRealtime() - start).toDouble())
        }
    }
}
