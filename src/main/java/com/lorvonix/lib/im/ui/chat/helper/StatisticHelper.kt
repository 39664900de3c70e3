/*
 * Ties a RealTrack built from costScene to the owner's lifecycle: seed() runs on ON_CREATE and
 * statsCost() runs on the first ON_RESUME only. Registration happens in init, so creating the
 * helper is the only call needed.
 */
package com.lorvonix.lib.im.ui.chat.helper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.lorvonix.lib.im.base.statistic.RealTrack
import com.lorvonix.lib.lib_im_service.data.ChatEntrance

class StatisticHelper(
    lifecycleOwner: LifecycleOwner,
    private val source: ChatEntrance,
    private val pvName: String,
    private val costScene: String
) {

    /**
     * Set on the first ON_RESUME and never cleared, so statsCost runs at most once per helper.
     */
    private var uploaded = false

    private val initTracker: RealTrack by lazy {
        RealTrack(costScene)
    }

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                initTracker.seed()
            }
            Lifecycle.Event.ON_RESUME -> {
                // The cost is reported only once, on the first resume
                if (uploaded) {
                    return@LifecycleEventObserver
                }
                uploaded = true
                initTracker.statsCost()
            }
            else -> {

            }
        }
    }

    /**
     * addObserver replays events up to the owner's current state, so a helper created after
     * creation still gets ON_CREATE before ON_RESUME.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }
}
