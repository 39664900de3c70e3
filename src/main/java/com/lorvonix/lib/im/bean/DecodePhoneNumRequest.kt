/*
 * Request body that wraps a list of masked-value items for one decode call.
 */
package com.lorvonix.lib.im.bean

import com.mb.lib.network.response.IGsonBean

data class DecodePhoneNumRequest(
    val itemList: List<DataRequestModel>? = null
) : IGsonBean
