/*
 * Exposes a "chat" bridge method that sends one text or cargo-card message to each recipient in a
 * batch. The incoming SendMsgEvent is first checked by isValid. For every recipient a conversation
 * id is generated, a local conversation is initialised through the lazily created
 * ConversationDataSource, and a message built by YmmMsgFactory goes to IMManager.sendMsg. The
 * callback gets one response: code 0 after the loop, or code 1 when the event is null or invalid.
 */
package com.lorvonix.lib.im.bridge

import android.util.Log
import com.lorvonix.lib.bridge_core.BridgeBusiness
import com.lorvonix.lib.bridge_core.BridgeData
import com.lorvonix.lib.bridge_core.BridgeDataCallback
import com.lorvonix.lib.bridge_core.BridgeMethod
import com.lorvonix.lib.im.IMManager
import com.lorvonix.lib.im.YmmMsgFactory
import com.lorvonix.lib.im.base.util.GSonUtil
import com.lorvonix.lib.im.base.util.ext.parseIntSafe
import com.lorvonix.lib.im.db.ConversationDataSource
import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg
import com.lorvonix.lib.im.ui.messagelist.ConversationInfo

@BridgeBusiness("chat")
class ImDriverChatBridge {

    /**
     * Built on first use and then shared by every call to sendBatchMessage.
     */
    private val dataSource: ConversationDataSource by lazy {
        ConversationDataSource()
    }

    @BridgeMethod
    fun sendBatchMessage(msgEvent: SendMsgEvent?, dataCallback: BridgeDataCallback<String>) {
        if (msgEvent != null && msgEvent.isValid()) {
            msgEvent.toUserIdArray.forEach {
                // The conversation type falls back to 1 when it cannot be parsed, matching the
                // field's note; the middle argument is fixed at 0L.
                val conversationId = IMManager.generateConversationId(
                    msgEvent.conversationType.parseIntSafe(1), 0L, it.toUserId
                )
                // The recipient fills the "from" fields, so the conversation row shows the other
                // party before any message is sent.
                ConversationInfo().also {info ->
                    info.fromUid = it.toUserId
                    info.fromUname = it.toUserName
                    info.fromUavatar = it.toUserAvatarUrl
                }.let { info ->
                    UnReadMsg.MessageBean(info)
                }.also { item ->
                    dataSource.initConversation(item)
                }
                when {
                    // A messageType of "1" takes this branch, while "8" fails this check and falls
                    // through to the card branch.
                    msgEvent.messageType.parseIntSafe(1) == 1 -> {
                        val msg = YmmMsgFactory.createDriverTxtSendMsg(
                            conversationId, msgEvent.content["text"] as String
                        )
                        IMManager.sendMsg(msg)
                    }
                    // A card event with any other cardType matches neither branch, so only the
                    // conversation is initialised for that recipient.
                    msgEvent.messageType.parseIntSafe(8) == 8 && msgEvent.cardType == "share_cargo_card" -> {
                        // cargoInfo comes in as an untyped map and is turned back into JSON so
                        // that it can be parsed into CardCargoInfo.
                        val msg = YmmMsgFactory.createRemoteDriverSendCargoMsg(
                            conversationId, GSonUtil.parseSafely(
                                GSonUtil.toJsonString(msgEvent.content["cargoInfo"]), CardCargoInfo::class.java
                            )
                        )
                        IMManager.sendMsg(msg)
                    }
                }
            }
            // Code 0 is sent after all recipients have been handled and does not depend on which
            // branch each of them took.
            dataCallback.onResponse(BridgeData(0, "发送成功"))
        } else {
            Log.i("ImDriverChatBridge", "参数错误")
            dataCallback.onResponse(BridgeData(1, "参数错误"))
        }
    }

    data class SendMsgEvent(
        val messageType: String = "", // 文本消息传1；名片消息传8
        val conversationType: String = "", // 会话类型，无法解析时按1处理
        val toUserIdArray: ArrayList<UserInfo> = arrayListOf(),
        val cardType: String = "", // 名片卡时必传，货源名片传:share_cargo_card
        // { "text": "aaaaa"} or
        // { "cargoInfo": CardCargoInfo }
        val content: Map<String, Any> = mapOf()
    ) {
        /**
         * Both message types need a non-blank messageType and conversationType and at least one
         * recipient.
         */
        fun isValid(): Boolean {
            return if (messageType.parseIntSafe(1) == 1) {
                messageType.isNotBlank() && conversationType.isNotBlank() && toUserIdArray.isNotEmpty()
                        && content["text"] is String && GSonUtil.toJsonString(content["text"]).isNotBlank()
            } else if (messageType.parseIntSafe(8) == 8) {
                // Rejects a cargoInfo that serialises to an empty JSON object.
                messageType.isNotBlank() && conversationType.isNotBlank() && toUserIdArray.isNotEmpty()
                        && GSonUtil.toJsonString(content["cargoInfo"]) != "{}"
            } else false
        }
    }

    data class CardCargoInfo(
        val fromArea: String,
        val toArea: String,
        val truckLength: String,
        val truckType: String,
        val cargoName: String,
        val packingType: String,
        val loadDateTimeStr: String,
        val cargoId: String,
        val cargoUserInfo: CargoUserInfo
    )

    data class CargoUserInfo(
        val realNickName: String,
        val realHeadPicture: String,
        val orderCountStr: String,
        val favorableRate: String
    )

    data class UserInfo(
        val toUserId: String,
        val toUserName: String,
        val toUserAvatarUrl: String,
    )
}
