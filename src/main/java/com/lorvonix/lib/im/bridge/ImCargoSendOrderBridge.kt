/*
 * Receives a chat bridge call holding a conversation id and an untyped map, and turns the map's
 * "data" entry into a typed order record. It does this by serializing that entry to JSON and
 * parsing it back, then passes the record to the event dispatcher for that conversation. Input
 * that is invalid or cannot be parsed is logged and dropped.
 */
package com.lorvonix.lib.im.bridge

import android.util.Log
import com.lorvonix.lib.bridge_core.BridgeBusiness
import com.lorvonix.lib.bridge_core.BridgeMethod
import com.lorvonix.lib.im.base.bean.YmmCargoOrderCardBean
import com.lorvonix.lib.im.base.util.GSonUtil
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher

@BridgeBusiness("chat")
class ImCargoSendOrderBridge {

    @BridgeMethod
    fun sendCargoOrderMessage(msgEvent: SendMsgEvent?) {
        // A null event, or one with an empty conversationId, skips this block and reaches the log
        // below.
        msgEvent?.takeIf { it.isValid() }?.run {
            val orderData = data["data"]
            // Round-tripping through JSON converts the untyped map value into OrderData. A null
            // parse result returns from the whole method, not just the lambda.
            val orderDataString = GSonUtil.toJsonString(orderData)
            val cargoItem = GSonUtil.parseSafely(orderDataString, OrderData::class.java) ?: run {
                Log.i("sendCargoOrderMessage", "参数错误")
                return
            }
            val dispatcher = ImEventDispatcher.getDispatcher(conversationId)
            dispatcher.dispatchSendCargoOrderFromBridge(cargoItem);
        } ?: run {
            Log.i("sendCargoOrderMessage", "参数错误");
        }
    }

    data class SendMsgEvent(
        val conversationId: String = "",
        val data: Map<String, Any> = emptyMap(),
    ) {
        /**
         * Validity depends on a non-empty conversationId; an empty data map still passes.
         */
        fun isValid(): Boolean {
            return data != null && conversationId.isNotEmpty()
        }
    }

    /**
     * Typed shape that the "data" entry is parsed into before dispatch.
     */
    data class OrderData(
        val cargoId: Long = 0,
        val orderId: Long = 0,
        val location: String? = "",
        val startCity: String? = "",
        val endCity: String? = "",
        val truck: String? = "",
        val cargoStatus: Int = 0,
        val depositMoneyAmount: Int = 0,
        val depositPayStatus: String? = "",
        val isShortDistanceCargo: Boolean,
        val shipperUserName: String? = "",
        val shipperTelephone: String? = "",
        val driverUserName: String? = "",
        val driverTelephone: String? = "",
        val createTime: Long = 0,
        val shipperCard: YmmCargoOrderCardBean? = null,
        val driverCard: YmmCargoOrderCardBean? = null,
    )

}
