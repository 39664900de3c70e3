/*
 * Handles a "chat" bridge call that sends an order message. It validates the event, then converts
 * the untyped "orderData" entry into an OrderData by writing it to JSON and parsing it back. The
 * result is passed to the event dispatcher found for the recipient's conversation id. Bad input at
 * either step only logs and returns, so nothing is dispatched.
 */
package com.lorvonix.lib.im.bridge

import android.util.Log
import com.lorvonix.lib.bridge_core.BridgeBusiness
import com.lorvonix.lib.bridge_core.BridgeMethod
import com.lorvonix.lib.im.IMManager
import com.lorvonix.lib.im.base.util.GSonUtil
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher

@BridgeBusiness("chat")
class ImSendOrderBridge {

    @BridgeMethod
    fun sendOrderMessage(msgEvent: SendMsgEvent?) {
        if (msgEvent == null || !msgEvent.isValid()) {
            Log.i("sendOrderMessage", "参数错误")
            return
        }

        // The JSON round trip turns whatever map or object sits under "orderData" into the typed
        // class, and a null result takes the same log-and-return path as an invalid event.
        val orderData = GSonUtil.parseSafely(
            GSonUtil.toJsonString(msgEvent.data["orderData"]),
            OrderData::class.java
        ) ?: run {
            Log.i("sendOrderMessage", "参数错误")
            return
        }
        // The conversation id is built from the fixed arguments 4 and 0L plus the recipient id,
        // and the dispatcher is looked up by that id.
        val conversationId = IMManager.generateConversationId(4, 0L, msgEvent.toUserId)
        val dispatcher: ImEventDispatcher.EventDispatcher =
            ImEventDispatcher.getDispatcher(conversationId)
        dispatcher.dispatchSendCustomerOrderFromBridge(orderData)
    }

    data class SendMsgEvent(
        // 接收方ID
        val toUserId: String = "",
        val data: Map<String, Any?> = emptyMap()
    ) {
        fun isValid(): Boolean {
            // Only an empty toUserId fails this check, so an event with an empty data map still
            // passes.
            return data != null && toUserId.isNotEmpty()
        }
    }

    /**
     * shortDistanceCargo has no default, so Kotlin callers must always supply it, unlike every
     * other field.
     */
    data class OrderData(
        // 运单号
        val orderNo: Long = 0,
        // 运单状态
        val orderStatus: Int = 0,
        // 运单状态描述
        val orderStatusDesc: String = "",
        // 起点城市
        val startCity: String = "",
        // 终点城市
        val endCity: String = "",
        // 货物体积重量
        val goodsVolumeWeight: String = "",
        // 车型描述
        val truckTypeDesc: String = "",
        // 车长
        val truckLength: String = "",
        // 创建时间
        val createTime: Long = 0,
        // 货主用户ID
        val shipperUserId: Long = 0,
        // 货主姓名
        val shipperUserName: String = "",
        // 货主手机号
        val shipperTelephone: Long = 0,
        // 司机用户ID
        val driverUserId: Long = 0,
        // 司机姓名
        val driverUserName: String = "",
        // 司机手机号
        val driverTelephone: Long = 0,
        // 运单号字符串
        val orderNoStr: String = "",
        // 是否短途货物
        val shortDistanceCargo: Boolean
    )
}
