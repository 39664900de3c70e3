/*
 * Request body pairing an npcAccountId with a sceneCode, both strings.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.IGsonBean

data class LeaveCustomerServiceRequest(
    val npcAccountId: String = "",
    val sceneCode: String = ""
) : IGsonBean
