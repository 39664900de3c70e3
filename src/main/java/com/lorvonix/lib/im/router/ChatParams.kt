/*
 * Holds the serializable arguments for opening a chat and answers derived questions about them:
 * whether the type and ids are valid, who is driver or shipper, and which component an external
 * action opens. Driver and shipper ids fall back to the signed-in account's id, depending on
 * whether this is the driver client.
 */
package com.lorvonix.lib.im.router

import com.lorvonix.lib.account.AccountService
import com.lorvonix.lib.componentcore.ApiManager
import com.lorvonix.lib.im.ClientUtil
import com.lorvonix.lib.lib_im_service.data.ChatEntrance
import java.io.Serializable

/**
 * Parameters used to open a chat.
 */
data class ChatParams(
    val conversationType: Int,
    val toUserId: Long,
    val driverUserId: Long,
    val cargoId: Long,
    val entrance: ChatEntrance,
    val scene: String?,
    val orderId: String?,
    val extAction: Int,
    val backToRoot: Int,
    val locations: String?,
    val missingCallMsgId: String?,
) : Serializable {

    /**
     * Types 1, 2, 4 and 6 need only a positive toUserId, 10001 also needs a positive cargoId, and
     * any other type fails; for example, type 3 with toUserId 5 returns false.
     */
    fun checkValid(): Boolean {
        return when (conversationType) {
            1 -> toUserId > 0
            2 -> toUserId > 0
            4,
            6 -> toUserId > 0
            // this conversation type also needs a cargo
            10001 -> toUserId > 0 && cargoId > 0
            else -> false
        }
    }

    fun isDriverToDriverConversation(): Boolean {
        return conversationType == 6
    }

    /**
     * A driverUserId of zero or less counts as missing: on the driver client the current user is
     * then the driver, and elsewhere the peer toUserId is used.
     */
    fun getDriverId(): Long {
        return if (ClientUtil.isDriverClient()) {
            if (driverUserId > 0) driverUserId else ApiManager.getImpl(AccountService::class.java).getUserIdAsLong()
        } else {
            if (driverUserId > 0) driverUserId else toUserId
        }
    }

    fun getShipperId(): Long {
        return if (ClientUtil.isDriverClient()) {
            toUserId
        } else {
            ApiManager.getImpl(AccountService::class.java).getUserIdAsLong()
        }
    }

    /**
     * True only when extAction is positive and mapped; for example, extAction 6 maps to -1, so it
     * is rejected.
     */
    fun validExtAction(): Boolean {
        return extAction > 0 && actionToComponent() > 0
    }

    fun backToRoot(): Boolean {
        return backToRoot == 1
    }

    // maps an external action to the component to open, -1 when unknown
    fun actionToComponent(): Int {
        return when (extAction) {
            1 -> 4
            2 -> 5
            3 -> 1
            4 -> 3
            5 -> 7
            7 -> 9
            8 -> 10
            else -> -1
        }
    }
}
