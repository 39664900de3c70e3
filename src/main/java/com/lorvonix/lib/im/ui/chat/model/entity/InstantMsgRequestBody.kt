/*
 * Request body carrying only the numeric id of one user.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.IGsonBean

data class InstantMsgRequestBody(
    val userId: Long
) : IGsonBean
