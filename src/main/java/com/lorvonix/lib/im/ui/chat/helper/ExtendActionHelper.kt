/*
 * Lets a trade chat screen exit back to its root. On ON_CREATE it registers a send callback with
 * the conversation and an event consumer with ImEventDispatcher under the conversation id, then
 * triggers the component that chatParams maps its action to. On ON_DESTROY both registrations are
 * undone. While registered, a send success, a send failure, or a deselected picture or location
 * calls onBackToRoot, but only when chatParams.backToRoot() is true.
 */
package com.lorvonix.lib.im.ui.chat.helper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lorvonix.lib.im.base.bean.ExtraData
import com.lorvonix.lib.im.base.bean.msg.YmmMsg
import com.lorvonix.lib.im.data.Conversation
import com.lorvonix.lib.im.data.NoOpMsgCallback
import com.lorvonix.lib.im.data.TradeConversation
import com.lorvonix.lib.im.router.ChatParams
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.NoOpEventConsumer

class ExtendActionHelper(
    private val lifecycleOwner: LifecycleOwner,
    private val chatParams: ChatParams,
    private val conversation: TradeConversation,
    private val componentHandler: MessageComponentHandler,
    private val onBackToRoot: () -> Unit
) {

    private fun backToRoot() {
        // All four triggers pass through this check, so a chat opened without the back-to-root
        // flag simply stays open.
        if (chatParams.backToRoot()) {
            onBackToRoot()
        }
    }

    private val msgCallback = object : NoOpMsgCallback() {
        override fun onSendSuccess(conversation: Conversation, msg: YmmMsg?) {
            backToRoot()
        }

        override fun onSendFail(conversation: Conversation, extraData: ExtraData?, code: Int) {
            backToRoot()
        }
    }

    private val imEventConsumer = object : NoOpEventConsumer() {

        override fun dispatchDeselectPicture() {
            backToRoot()
        }

        override fun dispatchDeselectLocation() {
            backToRoot()
        }
    }

    // registered after the callbacks exist, since addObserver may dispatch ON_CREATE right away
    init {
        lifecycleOwner.lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_CREATE -> {
                        conversation.addMsgCallback(msgCallback)
                        ImEventDispatcher.registerDispatcher(conversation.id, imEventConsumer)
                        // This runs after both registrations, so whatever the triggered component
                        // sends or cancels is already observed. An id with no registered component
                        // does nothing.
                        componentHandler.handleComponentClick(chatParams.actionToComponent())
                    }

                    Lifecycle.Event.ON_DESTROY -> {
                        conversation.removeMsgCallback(msgCallback)
                        // Unregisters with the same id and the same consumer instance used at
                        // registration.
                        ImEventDispatcher.unregisterDispatcher(conversation.id, imEventConsumer)
                    }

                    else -> {}
                }

            }
        )

    }
}
