/*
 * Holds the top tip banner settings parsed from a network response, with every field defaulting to
 * hidden or empty.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.IGsonBean

data class TopTipInfo(
    val show: Boolean = false,//是否展示
    val userType: Int = 0,//接收消息的用户类型
    val content: String? = null,//文案内容
    val link: String? = null,//点击跳转的链接
    val startTime: String? = null,//提示开始时间
    val endTime: String? = null,//提示结束时间
) : IGsonBean
