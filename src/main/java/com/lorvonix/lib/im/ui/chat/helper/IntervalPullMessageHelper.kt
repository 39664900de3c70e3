/*
 * Polls for new messages on the main thread while the screen is resumed. ON_RESUME runs the pull
 * at once; the pull fetches and then reschedules itself after the cloud-configured interval.
 * ON_PAUSE cancels the pending run, which stops the loop until the next resume.
 */
package com.lorvonix.lib.im.ui.chat.helper

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lorvonix.lib.im.IMManager
import com.lorvonix.lib.im.config.CloudConfigCenter

/**
 * description 间歇拉取消息Helper
 */
class IntervalPullMessageHelper(
    private val lifecycleOwner: LifecycleOwner,
) {

    private val mainThread = Handler(Looper.getMainLooper())
    private val intervalPull: Runnable = object : Runnable {
        override fun run() {
            if (!isLifecycleActive()) return
            IMManager.tryToFetchNewMsgs()
            // Removing any queued copy first keeps only one pending run, even when ON_RESUME calls
            // run while another is already scheduled.
            mainThread.removeCallbacks(this)
            // The configured value is in seconds, so for example 5 becomes 5000 ms.
            val delayMillis = CloudConfigCenter.getCsPullInterval() * 1000
            mainThread.postDelayed(this, delayMillis.toLong())
        }
    }

    init {
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> intervalPull.run()
                    Lifecycle.Event.ON_PAUSE -> mainThread.removeCallbacks(intervalPull)
                    else -> {}
                }
            }
        })
    }

    private fun isLifecycleActive() = lifecycleOwner.lifecycle
        .currentState
        .isAtLeast(Lifecycle.State.CREATED)
}
