/*
 * Reply extending BaseResponse with an InstantMsgResult payload that may be null.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.BaseResponse
import com.lorvonix.lib.lib_im_service.data.InstantMsgResult

data class InstantMsgResultResponse(
        val data: InstantMsgResult? = null
) : BaseResponse()
