/*
 * Request body with an entrance type, target user id and cargo id, all required and non-null.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.IGsonBean

data class ShowImChatPanelRequest(val entranceType: Int, val toUid: Long, val cargoId: Long) : IGsonBean
