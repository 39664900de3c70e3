package com.lorvonix.lib.im

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.lorvonix.lib.im.base.YmmImOptions
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody
import com.lorvonix.lib.im.base.bean.msg.YmmMsg
import com.lorvonix.lib.im.base.listener.IYmmImConnectListener
import com.lorvonix.lib.im.base.listener.IYmmImMessageListener
import com.lorvonix.lib.im.base.listener.YmmImCallBack
import com.lorvonix.lib.im.base.util.ServerTimeUtil
import com.lorvonix.lib.im.biz_trade.bean.TradeInfoBuilder
import com.lorvonix.lib.im.helper.CsChatHelper
import com.lorvonix.lib.im.sdk.IMChatClient
import com.lorvonix.lib.im.sdk.util.MsgIdGenerator
import com.lorvonix.lib.im.sender.MsgSenderFactory
import com.lorvonix.lib.im.ymm.YmmIMClient
import com.lorvonix.lib.lib_im_service.callback.CleanMessageListener
import com.lorvonix.lib.network.core.CommonConfig
import com.lorvonix.lib.schedulers.impl.Action
import com.lorvonix.lib.schedulers.impl.MBSchedulers
import okhttp3.Request
import java.io.IOException

/**
 * The plug-in's entry to IM: a facade over the YmmIMClient set at start-up, plus the few things
 * built on top of it (conversation ids, order cards, clearing history).
 */
object IMManager {

    private const val TAG = "IMManager"
    private const val CARD_GOODS = "goods"

    private lateinit var ymmClient: YmmIMClient

    /**
     * Created on first use, once IM is set up, so that its listener reaches the SDK.
     */
    val csChatHelper: CsChatHelper by lazy { CsChatHelper().apply { init(this@IMManager) } }

    /**
     * Every message is sent through the uploading pre-sender.
     */
    fun setYmmClient(client: YmmIMClient) {
        ymmClient = client
        client.setPresender(MsgSenderFactory.getYMMIMMsgSender())
    }

    fun init(context: Context, options: YmmImOptions) = ymmClient.init(context, options)

    fun login(userId: String, password: String, callBack: YmmImCallBack?) = ymmClient.login(userId, password, callBack)

    fun logout(callBack: YmmImCallBack?) = ymmClient.logout(true, callBack)

    fun isLoggedInBefore(): Boolean = ymmClient.isLoggedInBefore

    fun getCurrentUserId(): String = ymmClient.currentUserId

    fun getAppKey(): String = ymmClient.appKey

    @JvmStatic
    fun sendMsg(msg: YmmMsg) = ymmClient.sendMsg(msg)

    fun saveMessage(msg: YmmMsg) = ymmClient.saveMessage(msg)

    fun importMessages(msgs: List<YmmMsg>?) = ymmClient.importMessages(msgs)

    fun updateMessage(conversationId: String?, msg: YmmMsg) = ymmClient.updateMessage(conversationId, msg)

    fun insertLocalMessage(conversationId: String?, msg: YmmMsg) = ymmClient.insertLocalMessage(conversationId, msg)

    fun getMessage(msgId: String?): YmmMsg? = ymmClient.getMessage(msgId)

    fun getLastMessage(conversationId: String?): YmmMsg? = ymmClient.getLastMessage(conversationId)

    fun getAllConversationsId(): List<String> = ymmClient.allConversationsId

    fun getAllMessagesByConversationId(conversationId: String?): List<YmmMsg>? =
        ymmClient.getAllMessagesByConversationId(conversationId)

    fun getAllImageMsgFromDB(conversationId: String?): List<YmmMsg>? = ymmClient.getAllImageMsgFromDB(conversationId)

    fun loadMoreMsgFromDB(conversationId: String?, startMsgId: String?, pageSize: Int): List<YmmMsg>? =
        ymmClient.loadMoreMsgFromDB(conversationId, startMsgId, pageSize)

    fun removeMessageByMsgId(conversationId: String?, msgId: String?) =
        ymmClient.removeMessageByMsgId(conversationId, msgId)

    fun removeNotStoreMessages(conversationId: String?) = ymmClient.removeNotStoreMessages(conversationId)

    fun markMessageAsRead(conversationId: String?, msgId: String?) = ymmClient.markMessageAsRead(conversationId, msgId)

    fun markAllMessagesAsRead(conversationId: String?) = ymmClient.markAllMessagesAsRead(conversationId)

    fun setVoiceMessageListened(msg: YmmMsg) = ymmClient.setVoiceMessageListened(msg)

    fun addConnectListener(listener: IYmmImConnectListener) = ymmClient.addConnectListener(listener)

    fun removeConnectListener(listener: IYmmImConnectListener) = ymmClient.removeConnectListener(listener)

    fun addMessageListener(listener: IYmmImMessageListener) = ymmClient.addMessageListener(listener)

    fun removeMessageListener(listener: IYmmImMessageListener) = ymmClient.removeMessageListener(listener)

    /**
     * The id of the conversation with chatUid, created in the SDK if it does not exist yet.
     */
    fun getConversationId(conversationType: Int, cargoId: Long, chatUid: String?): String? =
        ymmClient.getConversationId(conversationType, cargoId, chatUid)

    /**
     * The same id as getConversationId, without touching the SDK.
     */
    @JvmStatic
    fun generateConversationId(conversationType: Int, cargoId: Long, chatUid: String?): String =
        MsgIdGenerator.generateConversationId(conversationType, cargoId, chatUid)

    /**
     * The IM id of a user: the user id itself, or the legacy IM name when the id is unknown.
     */
    fun getMsgToUserId(userId: Long, imName: String?): String? =
        if (userId > 0) userId.toString() else imName

    /**
     * A conversation's history from the server. The cargo id is read from the conversation id.
     */
    fun getHistoryMsg(fromId: String?, toId: String?, conversationId: String?, conversationType: Int): List<YmmMsg> =
        ymmClient.getHistoryMsg(
            fromId, toId, conversationId, conversationType,
            MsgIdGenerator.getCargoIdFromConversation(conversationId)
        )?.filterNotNull() ?: emptyList()

    /**
     * Pulls new messages of both inboxes: chats and cargo chats.
     */
    @JvmStatic
    fun tryToFetchNewMsgs() {
        val chatManager = IMChatClient.getInstance().chatManager()
        chatManager.tryToFetchMsgTask(false)
        chatManager.tryToFetchMsgTask(true)
    }

    /**
     * Tells the server the message's new valid state (3: withdrawn).
     */
    fun updateMessageStatus(context: Context, valid: Int, msg: YmmMsg) {
        IMChatClient.getInstance().chatManager().updateMessageStatus(
            context, valid, msg.from, msg.to, MsgIdGenerator.getOutSeqId(msg.msgId),
            msg.conversationType, msg.cargoId
        )
    }

    /**
     * A "goods" card with the trade info, sent to toId. extraInfo becomes the message's ext; role
     * 2 marks a card the server sends on the user's behalf.
     */
    fun getCargoOrderMsg(toId: String?, builder: TradeInfoBuilder, extraInfo: Map<String, Any>?, role: Int): YmmMsg {
        val tradeInfo = builder.build()
        val body = YmmCardMsgBody()
        body.type = CARD_GOODS
        body.setBodyObj(tradeInfo)
        body.content = Gson().toJson(tradeInfo)
        val msg = YmmMsg.createSendMsg(toId)
        msg.body = body
        msg.from = getCurrentUserId()
        msg.chatType = YmmMsg.ChatType.Chat
        msg.setAttribute("isShortDistanceCargo", builder.isShortDistanceCargo)
        if (role == 2) {
            msg.setAttribute("serverSend", role)
        }
        extraInfo?.forEach { (key, value) -> msg.setAttribute(key, value) }
        return msg
    }

    /**
     * Clears every conversation's messages off the main thread; the listener hears back on the
     * main thread (the settings page toasts from it).
     */
    fun clearAllMessage(context: Context?, listener: CleanMessageListener?) {
        val main = Handler(Looper.getMainLooper())
        MBSchedulers.background().schedule(object : Action {
            override fun action() {
                try {
                    ymmClient.clearAllMessage()
                    main.post { listener?.onSuccess() }
                } catch (e: Exception) {
                    main.post { listener?.onError() }
                }
            }
        })
    }

    /**
     * Drops the local chat history: every stored message of every conversation.
     */
    @JvmStatic
    fun clearLocalChatHistory() = ymmClient.clearAllMessage()

    /**
     * Sets the server-time estimate from the Date header of the IM server, off the main thread.
     * A failed request leaves the estimate as it was.
     */
    fun doSyncServerTime() {
        MBSchedulers.background().schedule(object : Action {
            override fun action() {
                try {
                    val retrofit = CommonConfig.getDefault().retrofitBuilder().build()
                    val request = Request.Builder().url(retrofit.baseUrl()).head().build()
                    retrofit.callFactory().newCall(request).execute().use { response ->
                        // The header counts whole seconds: a clock less than one second off is
                        // taken as ours, or messages sent just now would lie in the "future".
                        response.headers().getDate("Date")?.let {
                            if (Math.abs(it.time - System.currentTimeMillis()) >= 1000) {
                                ServerTimeUtil.syncServerTime(it.time)
                            }
                        }
                    }
                } catch (e: IOException) {
                    Log.w(TAG, "doSyncServerTime: ${e.message}")
                }
            }
        })
    }
}
