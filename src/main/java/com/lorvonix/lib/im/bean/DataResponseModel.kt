/*
 * Response item carrying the returned values for a type, defaulting to the same type as the
 * request item.
 */
package com.lorvonix.lib.im.bean

import com.mb.lib.network.response.IGsonBean

data class DataResponseModel(
    val originalValueList: List<String>? = null,
    val type: String = "MOBILE_NUM"
) : IGsonBean
