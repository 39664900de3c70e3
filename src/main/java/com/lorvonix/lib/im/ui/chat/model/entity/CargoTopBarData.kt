/*
 * Immutable cargo and order summary for the chat top bar: route, truck text, price text and raw
 * price, status, action buttons, extra data and an optional top tip.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.IGsonBean

/**
 * Every field has a default, so a bare constructor call gives zero IDs, null texts and needShow
 * true.
 */
data class CargoTopBarData(
    val cargoId: Long = 0,
    val orderId: Long = 0,
    val startCity: String? = null,
    val endCity: String? = null,
    val truckInfo: String? = null,
    val topBarUrl: String? = null,
    //  展示的金额文案
    val priceInfo: String? = null,
    // 价格数据
    val price: String? = null,
    val cargoStatus: Int = 0,
    val wayStatusDesc: String? = null,
    val buttons: List<ActionButton>? = null,
    val cargoExt: CargoExt? = null,
    // 是否需要展示顶部tips， true-需要展示
    val needShow: Boolean = true,
    //  顶部提示信息
    val imTopTipInfo: TopTipInfo? = null,
) : IGsonBean
