/*
 * Connects a fuzzy knowledge popup to the chat input. After init() is called for a conversation
 * that supports fuzzy knowledge, each edit of the input text starts a search in the popup.
 * Touching the message list or pressing back dismisses the popup if it is showing. The popup is
 * created on first use and released when the lifecycle owner reaches ON_DESTROY.
 */
package com.lorvonix.lib.im.ui.chat.helper.window

import android.app.Activity
import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lorvonix.lib.im.biz_cs.fuzzy.FuzzyKnowledgePop
import com.lorvonix.lib.im.data.CSConversation
import com.lorvonix.lib.im.ui.chat.OnBackPressed
import com.lorvonix.lib.im.ui.chat.widget.ChatInputPrimaryPanel
import com.lorvonix.lib.im.ui.chat.widget.MessageListContainer

class FuzzyKnowledgeHelper(
    lifecycleOwner: LifecycleOwner,
    private val activity: Activity,
    private val messageList: MessageListContainer,
    private val conversation: CSConversation,
    private val primaryPanel: ChatInputPrimaryPanel
) : OnBackPressed {

    /**
     * Created on first access from the conversation's target user id and conversation id; every
     * later use shares this one instance.
     */
    private val fuzzyKnowledgePop by lazy {
        FuzzyKnowledgePop(
            activity,
            primaryPanel,
            conversation.toUserId.toString(),
            conversation.id
        )
    }

    private val editChangeListener: ChatInputPrimaryPanel.EditChangeListener =
        object : ChatInputPrimaryPanel.EditChangeListener {
            override fun onEditChanged(content: String) {
                fuzzyKnowledgePop.startSearch(content)
            }
        }

    private val onMessageListEventDispatch: (MotionEvent) -> Unit = {
        // 触摸消息列表时关闭弹窗
        dismissFuzzyPop()
    }

    /**
     * These registrations happen at construction, independently of init(). Touch dismissal and
     * release on destroy therefore apply even when the edit listener is never set.
     */
    init {
        messageList.addOnDispatchTouchListener(onMessageListEventDispatch)
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    fuzzyKnowledgePop.release()
                }
            }
        })
    }

    /**
     * Must be called separately after construction; without it, text edits never reach the popup's
     * search.
     */
    fun init() {
        // 模糊匹配
        if (conversation.supportFuzzyKnowledge()) {
            primaryPanel.setEditChangeListener(editChangeListener)
        }
    }

    fun dismissFuzzyPop() {
        if (fuzzyKnowledgePop.isShowing){
            fuzzyKnowledgePop.dismiss()
        }
    }

    /**
     * Returns true only when the popup was showing and has just been dismissed, which consumes the
     * back press; false lets other handlers act.
     */
    override fun onBackPressed(): Boolean {
        if(fuzzyKnowledgePop.isShowing){
            dismissFuzzyPop()
            return true
        }
        return false
    }
}
