/*
 * Response body that carries a list of returned value items on top of BaseResponse.
 */
package com.lorvonix.lib.im.bean

import com.mb.lib.network.response.BaseResponse

data class DecodePhoneNumResponse(
    val data: List<DataResponseModel>? = null
) : BaseResponse()
