/*
 * Adds a nullable tips string to BaseResponse, defaulting to empty rather than null.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.BaseResponse

data class CsConnectResponse(
    val tips: String? = "",
) : BaseResponse()
