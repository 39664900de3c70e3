/*
 * Order-detail reply extending BaseResponse, whose data may be null.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.BaseResponse

data class GetOrderDetailResponse(
    val data: OrderDetailModel? = null,
) : BaseResponse()
