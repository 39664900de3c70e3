/*
 * Reply to the leave request, extending BaseResponse; data may be null.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.BaseResponse

data class LeaveCustomerServiceResponse(
    val data: DataModel? = null,
) : BaseResponse()
