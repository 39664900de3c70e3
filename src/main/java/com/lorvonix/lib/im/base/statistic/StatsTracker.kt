/*
 * Sends page-element events through YmmLogger's chained builder: page, element id, the kind of
 * event (tap or view), the parameter map, then enqueue. Both vararg forms turn their pairs into a
 * map, and a repeated key keeps its last value. The lambda form builds its map only when the event
 * is built, and a null lambda passes null as the parameters.
 */
package com.lorvonix.lib.im.base.statistic

import android.util.Pair
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger

/**
 * User-action stats of the IM pages: taps and exposures of an element on a page.
 */
object StatsTracker {

    @JvmStatic
    @JvmOverloads
    fun statsTap(pageName: String, elementId: String, params: (() -> Map<String, Any?>)? = null) {
        YmmLogger.commonLog().page(pageName).elementId(elementId).tap()
            .param(params?.invoke())
            .enqueue()
    }

    @JvmStatic
    fun statsTap(pageName: String, elementId: String, vararg params: Pair<String, Any>) {
        statsTap(pageName, elementId) { params.associate { it.first to it.second } }
    }

    @JvmStatic
    fun statsExposure(pageName: String, elementId: String, vararg params: Pair<String, Any>) {
        YmmLogger.commonLog().page(pageName).elementId(elementId).view()
            .param(params.associate { it.first to it.second })
            .enqueue()
    }
}

/**
 * Top-level shortcut, so Kotlin callers need not name the object; it forwards the same null
 * default.
 */
fun statsTap(pageName: String, elementId: String, params: (() -> Map<String, Any?>)? = null) =
    StatsTracker.statsTap(pageName, elementId, params)
