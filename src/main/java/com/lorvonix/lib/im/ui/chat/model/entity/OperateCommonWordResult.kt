/*
 * Response type that adds a single integer data field, defaulting to 0, to BaseResponse.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.BaseResponse

data class OperateCommonWordResult(val data: Int = 0) : BaseResponse()
