/*
 * Accepts send-message calls that arrive through the bridge under the "chat" business and routes
 * them into the chat event flow. sendMessage checks the event and builds a conversation id from
 * its type, cargo id and target user. It then passes the whole event to that conversation's
 * dispatcher. Payloads travel as a loose map and are turned into typed classes such as
 * ImageMsgData when needed.
 */
package com.lorvonix.lib.im.bridge

import com.lorvonix.lib.bridge_core.BridgeBusiness
import com.lorvonix.lib.bridge_core.BridgeMethod
import com.lorvonix.lib.im.IMManager
import com.lorvonix.lib.im.base.util.GSonUtil
import com.lorvonix.lib.im.base.util.ext.parseIntSafe
import com.lorvonix.lib.im.base.util.ext.parseLongSafe
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher

@BridgeBusiness("chat")
class ImChatBridge {

    @BridgeMethod
    fun sendMessage(msgEvent: SendMsgEvent?) {
        // Null or incomplete events are dropped, and no error reaches the caller.
        if (msgEvent == null || !msgEvent.isValid()) {
            return
        }
        val conversationId = IMManager.generateConversationId(
            msgEvent.conversationType.parseIntSafe(1),
            msgEvent.cargoId.parseLongSafe(0L),
            msgEvent.toUserId
        )
        ImEventDispatcher.getDispatcher(conversationId)
            .dispatchSendMessageFromBridge(msgEvent)
    }

    /**
     * @param messageType   消息类型
     * @param conversationType  会话类型
     * @param toUserId  目标用户id
     * @param cargoId   货源号
     * @param data  消息数据载体
     */
    data class SendMsgEvent(
        val messageType: String = "",
        val conversationType: String = "",
        val toUserId: String = "",
        val cargoId: String = "",
        val data: Map<String, Any> = emptyMap()
    ) {
        fun isValid(): Boolean {
            // cargoId is not checked, so an event with an empty cargo id still passes.
            return messageType.isNotBlank() && conversationType.isNotBlank() &&
                    toUserId.isNotBlank()
        }

        fun <T> getDataFromType(clz: Class<T>): T? {
            // Round-trips the map through JSON, so the keys in data must match the field names of
            // clz.
            return GSonUtil.parseSafely(GSonUtil.toJsonString(data), clz)
        }
    }

    data class ImageMsgData(
        val width: Int,
        val height: Int,
        val imageUrl: String,
        val imageSource: String = ""
    )
}
