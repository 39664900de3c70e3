/*
 * Request body that names the order whose detail is fetched.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.IGsonBean

data class GetOrderDetailRequest(
    val orderId: String = ""
) : IGsonBean
