package com.lorvonix.lib.im.loader

import com.lorvonix.lib.im.IMManager
import com.lorvonix.lib.im.db.ConversationDataSource
import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg
import com.lorvonix.lib.im.ui.messagelist.ChatMessageService
import com.lorvonix.lib.im.ui.messagelist.ConversationInfo
import com.lorvonix.lib.im.ui.messagelist.DriverClearUnreadRequest
import com.lorvonix.lib.im.util.UnReadMsgUtils
import com.lorvonix.lib.network.core.ServiceManager
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException

/**
 * The driver team conversations of the session store, handled as one: the inbox shows them as a
 * single row.
 */
object DriverTeamConversationManager {

    private fun driverTeamConversations(): List<UnReadMsg.MessageBean> =
        ConversationDataSource().allConversationInfo.filter { it.conversationType == ConversationInfo.TYPE_DRIVER_TEAM }

    private fun conversationId(bean: UnReadMsg.MessageBean): String? =
        IMManager.getConversationId(1, 0L, bean.fromUid)

    fun getAllDriverTeamUnreadCount(): Single<Int> =
        Single.fromCallable { driverTeamConversations().sumOf { it.unreadCount } }
            .subscribeOn(Schedulers.io())

    fun deleteAllDriverTeamConversation(): Completable =
        Completable.fromAction {
            val dataSource = ConversationDataSource()
            driverTeamConversations().forEach { bean ->
                val conversationId = conversationId(bean)
                IMManager.getAllMessagesByConversationId(conversationId)?.forEach {
                    IMManager.removeMessageByMsgId(conversationId, it.msgId)
                }
                dataSource.removeConversationById(conversationId)
            }
        }.subscribeOn(Schedulers.io())

    /**
     * The server is told of each conversation first; a refused request stops before the local clear.
     */
    fun clearAllConversationUnreadCount(): Completable =
        Completable.fromAction {
            val service = ServiceManager.getService(ChatMessageService::class.java)
            driverTeamConversations().filter { it.unreadCount > 0 }.forEach {
                val response = service.driverClearUnreadMsg(DriverClearUnreadRequest(it.fromUid.toLong())).execute()
                if (!response.isSuccessful || response.body()?.isSuccess != true) {
                    throw IOException("driver clear unread refused: " + response.code())
                }
            }
        }.andThen(clearAllLocalConversation())
            .subscribeOn(Schedulers.io())

    // 本地清除司机团队会话未读
    fun clearAllLocalConversation(): Completable =
        Completable.fromAction {
            driverTeamConversations().forEach {
                val conversationId = conversationId(it)
                IMManager.markAllMessagesAsRead(conversationId)
                // Clears the counts and gives the host the new total.
                UnReadMsgUtils.getInstance().markAllMessagesAsRead(conversationId)
            }
        }
}
