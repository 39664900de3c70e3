/*
 * Reports IM statistics through the tracker from FrameworkService. Page visits, page costs and
 * custom scene events all pass through statsTech, which sends one metric under a fixed code and
 * unit, tagged with eventType and content. statsError sends an error record instead, with optional
 * extra params. @JvmOverloads lets Java callers leave out the default value of 1.0.
 */
@file:JvmName("TechTracker")

package com.lorvonix.lib.im.base.statistic

import android.util.Log

import com.lorvonix.lib.im.base.service.FrameworkService
import com.lorvonix.lib.tracker.service.tracker.model.Metric

/**
 * 统计页面访问 pv uv
 */
@JvmOverloads
fun statsVisit(scene: String, value: Double = 1.0) {
    // apply on the current thread is used only to read its name for the log line.
    Thread.currentThread().apply {
        Log.e("TechTracker", "visit scene:$scene  value:$value  Thread:${this.name}")
    }
    statsTech(value) {
        mapOf(
            "eventType" to EVENT_TYPE_PAGE,
            "content" to scene
        )
    }
}

/**
 * 统计页面耗时
 */
@JvmOverloads
fun statsCost(
    scene: String,
    value: Double = 1.0
) {
    Thread.currentThread().apply {
        Log.e("TechTracker", "cost scene:$scene  cost:$value  Thread:${this.name}")
    }
    statsTech(value) {
        mapOf(
            "eventType" to EVENT_TYPE_COST,
            "content" to scene
        )
    }

}


/**
 * 统计自定义场景事件
 * @param eventType 事件类型
 * @param content 事件内容
 * @param value 事件值
 */
@JvmOverloads
fun statsScene(eventType: String, content: String, value: Double = 1.0) {
    Log.e("TechTracker", "route scene:$eventType  content:$content value:$value")
    statsTech(value) {
        mapOf(
            "eventType" to eventType,
            "content" to content
        )
    }
}

/**
 * 上报 IM 错误
 */
@JvmOverloads
fun statsError(
    feature: String,
    detail: String,
    extra: Map<String, String>? = null
) {
    // extra may be null and is handed to param as is.
    FrameworkService.tracker().error("im_error_tag", feature, detail)
        .param(extra)
        .track()
}


// eventType:事件类型\content:事件内容
private const val METRIC_CODE = "im_tech_stats"

private const val METRIC_UNIT = "Gauge"


// 页面停留时长
private const val EVENT_TYPE_COST = "event_type_cost"

// 页面访问
private const val EVENT_TYPE_PAGE = "event_type_page_view"


/**
 * tagsGenerator is called once, after Metric.create, and every entry it returns is appended as a
 * tag. For example, statsVisit("chat") sends value 1.0 with the tags
 * eventType=event_type_page_view and content=chat.
 */
private fun statsTech(value: Double = 1.0, tagsGenerator: () -> Map<String, String>) {
    FrameworkService.tracker()
        .monitor(
            Metric.create(
                METRIC_CODE,
                METRIC_UNIT,
                value
            ).apply {
                tagsGenerator().forEach {
                    appendTag(it.key, it.value)
                }
            }
        )
        .track()
}
