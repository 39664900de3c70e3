/*
 * Adds an optional CargoTopBarData payload, null by default, to BaseResponse.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.BaseResponse

data class ChatTopBarResponse(
    val data: CargoTopBarData? = null
) : BaseResponse()
