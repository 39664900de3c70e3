/*
 * Routes chat events to receivers that are registered under a conversation id. A caller registers
 * an EventDispatcher, and another caller gets a forwarding EventDispatcher from getDispatcher.
 * Each call on that forwarder finds the receivers currently listed for the id and posts the same
 * call to each of them on the main thread. The shared registry is a concurrent map of
 * copy-on-write lists, so registering or unregistering while events are dispatched does not break
 * iteration. A null conversation id turns register, unregister and dispatch into no-ops.
 */
package com.lorvonix.lib.im.ui.chat.helper.dispatcher

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.tencent.matrix.trace.core.AppMethodBeat
import com.lorvonix.lib.im.bridge.ImCargoSendOrderBridge
import com.lorvonix.lib.im.bridge.ImChatBridge
import com.lorvonix.lib.im.bridge.ImSendOrderBridge
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * im module inner event dispatcher
 */
object ImEventDispatcher {

    private const val TAG = "ImEventDispatcher"
    /**
     * Bound to the main looper, so receivers always run on the main thread whatever thread
     * dispatches. Delivery is asynchronous: the caller returns before any receiver runs.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * The add call does not check for duplicates, so registering one receiver twice under an id
     * makes it get every event twice.
     */
    private val receiverContainer: ConcurrentHashMap<String, CopyOnWriteArrayList<EventDispatcher>> =
        ConcurrentHashMap()

    fun registerDispatcher(conversationId: String?, receiver: EventDispatcher) {
        if (conversationId != null) {
            // The list for an id is created on its first registration and is never removed from
            // the map afterwards.
            receiverContainer.getOrPut(conversationId) { CopyOnWriteArrayList() }.add(receiver)
            // This second lookup only feeds the log line below.
            val receivers = receiverContainer[conversationId]
            Log.e(
                TAG,
                "registerDispatcher: conversationId:$conversationId receivers:${receivers?.size}"
            )
        }
    }

    fun unregisterDispatcher(conversationId: String?, receiver: EventDispatcher) {
        if (conversationId != null) {
            val receivers = receiverContainer[conversationId]
            if (receivers != null) {
                // Removes one matching entry and returns false if the receiver was never
                // registered. An emptied list stays in the map.
                val remove = receivers.remove(receiver)
                Log.e(
                    TAG,
                    "unregisterDispatcher conversationId:$conversationId remove:$remove "
                )
            }
        }
    }

    /**
     * Each call builds a new forwarder that keeps only the id, not the receivers. Receivers are
     * looked up on every dispatch. For example, register A, call getDispatcher, then register B: a
     * later dispatchCallAction posts two runnables, one for A and one for B.
     */
    fun getDispatcher(conversationId: String?): EventDispatcher {
        return object : EventDispatcher {

            override fun dispatchSendMessageFromBridge(event: ImChatBridge.SendMsgEvent) {
                dispatch {
                    it.dispatchSendMessageFromBridge(event)
                }
            }

            override fun dispatchSendCargoOrderFromBridge(data: ImCargoSendOrderBridge.OrderData) {
                dispatch {
                    it.dispatchSendCargoOrderFromBridge(data)
                }
            }

            override fun dispatchSendCustomerOrderFromBridge(data: ImSendOrderBridge.OrderData) {
                dispatch {
                    it.dispatchSendCustomerOrderFromBridge(data)
                }
            }

            override fun dispatchMsgChange(event: MsgChangeEvent) {
                dispatch {
                    it.dispatchMsgChange(event)
                }
            }

            override fun dispatchWithdrawReedit(event: WithDrawReeditEvent) {
                dispatch {
                    it.dispatchWithdrawReedit(event)
                }
            }

            override fun dispatchCallAction() {
                dispatch {
                    it.dispatchCallAction()
                }
            }

            override fun dispatchDeselectPicture() {
                dispatch {
                    it.dispatchDeselectPicture()
                }
            }

            override fun dispatchDeselectLocation() {
                dispatch {
                    it.dispatchDeselectLocation()
                }
            }

            override fun dispatchListScrollToEnd() {
                dispatch {
                    it.dispatchListScrollToEnd()
                }
            }

            override fun dispatchScrollToEndWithInScreen(msgId: String) {
                dispatch {
                    it.dispatchScrollToEndWithInScreen(msgId)
                }
            }

            override fun dispatchSendCsMessage(event: SendCsMessageEvent) {
                dispatch {
                    it.dispatchSendCsMessage(event)
                }
            }

            override fun dispatchOpenExtensionPanel(event: LaunchExtendPanelEvent) {
                dispatch {
                    it.dispatchOpenExtensionPanel(event)
                }
            }

            override fun dispatchDismissEvaluateBar() {
                dispatch {
                    it.dispatchDismissEvaluateBar()
                }
            }

            /**
             * Shared by every override above. Each receiver gets its own posted runnable, in list
             * order, so receivers run one after another on the main thread.
             */
            private fun dispatch(onNext: (receiver: EventDispatcher) -> Unit) {
                if (conversationId != null) {
                    val receivers = receiverContainer[conversationId]
                    Log.e("ImEventDispatcher", "dispatch: conversationId:$conversationId receivers:${receivers?.size}")
                    if (receivers.isNullOrEmpty()) return
                    // Iterates the snapshot the list had at this moment. A receiver that is
                    // unregistered after its runnable was posted still gets that queued call.
                    receivers.forEach { receiver ->
                        handler.post {
                            onNext(receiver)
                        }
                    }
                }
            }
        }
    }

    /**
     * Serves both as the contract that receivers implement and as the type of the forwarder from
     * getDispatcher, so both sides expose the same thirteen methods.
     */
    interface EventDispatcher {

        fun dispatchSendMessageFromBridge(event: ImChatBridge.SendMsgEvent)

        fun dispatchSendCargoOrderFromBridge(data: ImCargoSendOrderBridge.OrderData)

        fun dispatchSendCustomerOrderFromBridge(data: ImSendOrderBridge.OrderData)

        fun dispatchMsgChange(event: MsgChangeEvent)

        fun dispatchWithdrawReedit(event: WithDrawReeditEvent)

        fun dispatchCallAction()

        fun dispatchDeselectPicture()

        fun dispatchDeselectLocation()

        fun dispatchListScrollToEnd()

        fun dispatchScrollToEndWithInScreen(msgId: String)

        fun dispatchSendCsMessage(event: SendCsMessageEvent)

        fun dispatchOpenExtensionPanel(event: LaunchExtendPanelEvent)

        fun dispatchDismissEvaluateBar()
    }

    data class MsgChangeEvent(val msgId: String?)

    data class WithDrawReeditEvent(val content: String?)

    /**
     * All fields are mutable and default to null, zero or false, so a sender sets only the fields
     * it needs on one instance before dispatching it.
     */
    data class SendCsMessageEvent(
        var content: String? = null,
        var knowledgeId: Long = 0,
        var taskId: Long = 0,
        var taskName: String? = null,
        var clearInputEdit: Boolean = false,
        var appSend: Int = 0,
        var consultTypeId: Long = 0,
        var consultType: Int = 0,
        var transServiceType: Int = 0,
        var operateOutSeqId: String? = null
    ) {
        /**
         * Nothing in this file reads these constants. They are distinct values from 1 to 4.
         */
        companion object {
            const val TYPE_TRANS_SERVICE = 1    // 转人工
            const val TYPE_CONSULT_LIST = 2     // 咨询类型列表
            const val TYPE_KNOWLEDGE_LIST = 3   // 知识库列表
            const val TYPE_FUZZY_KNOWLEDGE = 4  // 模糊知识
        }
    }

    data class LaunchExtendPanelEvent(val componentId: Int)

}
