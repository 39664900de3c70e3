/*
 * Drives an evaluation bar for a customer-service conversation and the rating dialog it opens. The
 * bar's view tag holds the message the bar stands for. An incoming auto-invite card or the last
 * evaluation message fetched at ON_CREATE sets the tag. Removing that message, a successful submit
 * or clearEvaluateBar resets it. init must run first to attach the click listener and lifecycle
 * observer. ON_DESTROY drops pending fetches and dismisses the dialog.
 */
package com.lorvonix.lib.im.ui.chat.helper.window

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lorvonix.lib.im.IMManager
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody
import com.lorvonix.lib.im.base.bean.msg.YmmMsg
import com.lorvonix.lib.im.base.statistic.StatsTracker
import com.lorvonix.lib.im.base.util.ext.setVisible
import com.lorvonix.lib.im.base.util.ext.addToDisposable
import com.lorvonix.lib.im.data.CSConversation
import com.lorvonix.lib.im.ui.chat.OnBackPressed
import com.lorvonix.lib.im.ui.chat.dialog.EvaluationDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * 处理以消息筐为主题的 “评价入口” 的相关逻辑
 */
class EvaluateBizHelper(
    private val lifecycleOwner: LifecycleOwner,
    private val conversation: CSConversation,
    private val evaluateBar: TextView
) : OnBackPressed {

    /**
     * Created lazily on the first click and reused afterwards.
     */
    private var evaluateDialog: EvaluationDialog? = null

    private val TAG = "EvaluateBarHelper"

    private val disposables = CompositeDisposable()

    /**
     * After a successful submit, the bar and its tag are cleared so it cannot be opened again for
     * the same message.
     */
    private val submitCallback = object : EvaluationDialog.OnSubmitCallback {
        override fun onSubmitSuccess() {
            evaluateBar.tag = null
            evaluateBar.setVisible(false)
            dismissEvaluateDialog()
        }
    }

    private val clickListener = View.OnClickListener { view ->
        if (view.tag is YmmMsg) {
            showEvaluateDialog(view.context, view.tag as YmmMsg)
            StatsTracker.statsTap("onlineSession-window", "service_evaluation")
        }
    }

    private val eventObserver = LifecycleEventObserver { _, event ->
        when (event) {
            // Fetches the last evaluation message so the bar reappears for an evaluation that was
            // still pending.
            Lifecycle.Event.ON_CREATE -> {
                checkNeedShowEvaluateDialog()
            }
            Lifecycle.Event.ON_DESTROY -> {
                // Clearing the disposables stops a late fetch result from touching the bar after
                // destruction.
                disposables.clear()
                dismissEvaluateDialog()
            }
            else -> {
            }
        }
    }
    /**
     * 处理消息的收取, 根据类型主动显示评价筐
     */
    fun handleMsgReceived(ymmMsg: YmmMsg) {
        if (!conversation.isSupportEvaluateCard) {
            return
        }
        // Only type 8 card bodies of type "invite_comment_automatic" show the bar, and only in
        // conversations that support the evaluation card.
        if (ymmMsg.msgType == 8 && ymmMsg.body is YmmCardMsgBody) {
            if ("invite_comment_automatic" == (ymmMsg.body as YmmCardMsgBody).type) {
                evaluateBar.tag = ymmMsg
                evaluateBar.setVisible(true)
                // Any open dialog closes, so it never keeps rating an older message once a new
                // invite arrives.
                dismissEvaluateDialog()
            }
        }
    }

    /**
     * 处理消息的删除, 主要是为了处理关闭筐
     */
    fun handleMsgRemoved(ymmMsg: YmmMsg?) {
        if (ymmMsg == null) {
            return
        }
        if (evaluateBar.tag is YmmMsg) {
            val msg = evaluateBar.tag as YmmMsg
            // Both the conversation id and the message id must match, so removing a different
            // message leaves the bar in place.
            if (TextUtils.equals(msg.conversationId, ymmMsg.conversationId) &&
                TextUtils.equals(msg.msgId, ymmMsg.msgId)
            ) {
                clearEvaluateBar()
            }
        }
    }

    fun clearEvaluateBar() {
        evaluateBar.tag = null
        evaluateBar.setVisible(false)
        dismissEvaluateDialog()
    }

    private fun showEvaluateDialog(context: Context?, ymmMsg: YmmMsg) {
        if (context == null) {
            return
        }
        if (evaluateDialog == null) {
            // The submit callback is attached only once, when the dialog is created.
            evaluateDialog = EvaluationDialog(context)
            evaluateDialog?.setOnSubmitCallback(submitCallback)
        }
        evaluateDialog?.show(ymmMsg)
    }

    private fun dismissEvaluateDialog() {
        evaluateDialog?.dismiss()
    }

    private fun checkNeedShowEvaluateDialog() {
        if (!conversation.isSupportEvaluateCard) {
            return
        }
        // On success the bar shows the returned message. On failure the error is only logged and
        // the bar stays as it was.
        val disposable = IMManager.csChatHelper.getLastEvaluationMsg(conversation.id)
            .subscribe(Consumer { msg ->
                evaluateBar.tag = msg
                evaluateBar.setVisible(true)
            }, Consumer { throwable ->
                Log.i(TAG, "checkNeedShowEvaluateDialog: ${throwable.message}")
            })
        disposable.addToDisposable(disposables)
    }

    override fun onBackPressed(): Boolean {
        // Consumes the back press only while the dialog is showing, closing it instead of leaving
        // the screen.
        return if (evaluateDialog?.isShowing == true) {
            evaluateDialog?.dismiss()
            true
        } else false
    }

    fun init() {
        evaluateBar.setOnClickListener(clickListener)
        // If the owner has already passed ON_CREATE, the lifecycle registry still delivers that
        // event to a newly added observer, so the fetch runs.
        lifecycleOwner.lifecycle.addObserver(eventObserver)
    }
}
