/*
 * Request body naming a target user, cargo and conversation type, all three required and non-null.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.IGsonBean

data class RealUserInfoRequest(val toUserId: Long, val cargoId: Long, val conversationType: Int) : IGsonBean
