package com.lorvonix.lib.im.base.util

/**
 * The server's clock, estimated from the last server time seen and the local clock since then.
 */
object ServerTimeUtil {

    @Volatile
    private var offset = 0L

    /**
     * Records a server time (ms) read just now.
     */
    @JvmStatic
    fun syncServerTime(serverTime: Long) {
        if (serverTime > 0) {
            offset = serverTime - System.currentTimeMillis()
        }
    }

    /**
     * The local time until a server time has been seen.
     */
    @JvmStatic
    fun getUnaccurateServertime(): Long = System.currentTimeMillis() + offset
}
