/*
 * Connects the common-phrase panel to the chat extension panel and the view model. When the
 * extension panel switches to COMMON_SHOW, a fetch is requested from the view model. The result
 * comes back through a LiveData observer, which either fills the panel or shows a toast and hides
 * the extension panel. Panel callbacks send a tapped phrase as a text message, delete a phrase, or
 * open an add dialog. A loading indicator goes through a Handler and appears only when the fetch
 * is still pending after 200 ms. Constructing the helper registers every listener, so the
 * lifecycle owner passed in must still be active.
 */
package com.lorvonix.lib.im.ui.chat.helper.penal

import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorvonix.lib.commonbusiness.ymmbase.ui.widget.XWAlertDialog
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil
import com.lorvonix.lib.im.YmmMsgFactory
import com.lorvonix.lib.im.base.bean.msg.YmmMsg
import com.lorvonix.lib.im.base.statistic.StatsTracker
import com.lorvonix.lib.im.base.util.getColor
import com.lorvonix.lib.im.base.util.getString
import com.lorvonix.lib.im.base.util.ext.setVisible
import com.lorvonix.lib.im.data.TradeConversation
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageCallback
import com.lorvonix.lib.im.ui.chat.inputpanel.YmmMsgSourceManage
import com.lorvonix.lib.im.ui.chat.inputpanel.commonword.CommonWordsPanel
import com.lorvonix.lib.im.ui.chat.model.ImChatViewModel
import com.lorvonix.lib.im.ui.chat.model.entity.CommonWord
import com.lorvonix.lib.im.ui.chat.model.entity.GetCommonWordsResult
import com.lorvonix.lib.im.ui.chat.widget.ChatInputExtensionPanel
import com.lorvonix.lib.im.ui.chat.widget.ChatInputExtensionPanel.State
import com.lorvonix.lib.im.ui.easeui.R

/**
 * 常用语面板交互辅助类 <br></br>
 * 1、检测常用语面板显示状态，显示时加载常用语列表，隐藏时清理 <br></br>
 * 2、展示添加常用语弹窗 <br></br>
 * 3、展示加载状态 <br></br>
 * 4、发送文本消息 <br></br>
 */
class CommonWordPanelHelper(
    lifecycleOwner: LifecycleOwner,
    private val commonWordPanel: CommonWordsPanel,
    private val extensionPanel: ChatInputExtensionPanel,
    private val conversation: TradeConversation,
    private val viewModel: ImChatViewModel,
    private val msgCallback: MessageCallback
) {
    /**
     * 是否正在加载常用语列表
     */
    private var isLoadingStatus: Boolean = false
    /**
     * Page name used for stats events: conversation type 6 gives "im_drivers", and every other
     * type gives "im_new".
     */
    private val pageName = if (conversation.conversationType == 6) {
        "im_drivers"
    } else {
        "im_new"
    }

    // region 常用语面板

    private val panelStateChangeListener: (state: State) -> Unit = { state ->
        when (state) {
            // Each switch into COMMON_SHOW requests the list, unless a fetch is already pending,
            // and logs a tap. Any other state clears the panel, so the list is fetched again the
            // next time it opens.
            State.COMMON_SHOW -> {
                loadCommonWordList()
                //区分常用语场景（普通货源或短途）
                StatsTracker.statsTap(pageName, "commonlan") {
                    mapOf("isShortDistance" to conversation.isShortDistanceCargo)
                }
            }
            else -> commonWordPanel.clear()
        }
    }

    private val commonWordListObserver: Observer<GetCommonWordsResult> = object : Observer<GetCommonWordsResult> {
        override fun onChanged(result: GetCommonWordsResult) {
            // The flag is reset only here, so the next showing can fetch again. A fetch that never
            // delivers a result leaves later loads blocked.
            isLoadingStatus = false
            dismissLoadingDialog()

            // On failure the extension panel is set to HIDDEN. Through the state listener, this
            // also clears the phrase panel.
            if (result.isSuccess) {
                commonWordPanel.setData(result.imCommonLangugeList)
            } else {
                ToastUtil.showToast(commonWordPanel.context, result.errorMsg)
                extensionPanel.switchState(State.HIDDEN)
            }
        }
    }

    private val operatorCallback = object : CommonWordsPanel.OperateCallback {
        override fun onItemClick(word: CommonWord) {
            // A phrase with null content is ignored, so no message is sent and nothing is tracked.
            word.content?.let {
                msgCallback.onMessage(null, produce(it))
                //上报发送的常用语文案
                StatsTracker.statsTap(pageName, "common_sentence") {
                    mapOf("text_content" to word.content, "isShortDistance" to conversation.isShortDistanceCargo)
                }
            }
        }

        // Deletion and appending hand the panel's success callback to the view model, which
        // reports completion back to the panel.
        override fun onDeleteClick(word: CommonWord, callback: CommonWordsPanel.OnSuccessCallback) {
            viewModel.deleteCommonWord(word, callback)
        }

        override fun onAppendClick(callback: CommonWordsPanel.OnSuccessCallback) {
            showAppendDialog(callback)
        }

    }

    /**
     * The LiveData observer is tied to lifecycleOwner, so it stops receiving results once that
     * owner is destroyed.
     */
    init {
        commonWordPanel.setOperateCallback(operatorCallback)
        extensionPanel.addStateChangeListener(panelStateChangeListener)
        viewModel.commonWordResponse.observe(lifecycleOwner, commonWordListObserver)
    }

    private fun loadCommonWordList() {
        if (isLoadingStatus) {
            return
        }
        isLoadingStatus = true
        showLoadingDialog()

        // The third argument is true only for conversation type 6, matching the page name choice.
        if (conversation.conversationType == 6) {
            viewModel.fetchCommonWord(conversation.cargoStatus, conversation.isShortDistanceCargo, true)
        } else {
            viewModel.fetchCommonWord(conversation.cargoStatus, conversation.isShortDistanceCargo, false)
        }
    }


    private fun showAppendDialog(callback: CommonWordsPanel.OnSuccessCallback) {
        // The panel's root is passed only for layout parameters; attachToRoot is false because the
        // dialog takes ownership of the view.
        val layout = LayoutInflater.from(commonWordPanel.context)
            .inflate(R.layout.dialog_content_append_phrase, commonWordPanel.rootView as ViewGroup, false)
        val text = layout.findViewById<EditText>(R.id.et)
        XWAlertDialog.Builder(commonWordPanel.context)
            .setView(layout)
            .setPositiveTextColor(getColor(R.color.ymmPrimary))
            .setPositiveButton(
                getString(R.string.btn_append_sure)
            ) { dialog, which ->
                if (TextUtils.isEmpty(text.text.toString())) {
                    // Empty input shows a toast and sends nothing to the view model.
                    ToastUtil.showToast(commonWordPanel.context, R.string.common_word_not_null)
                    return@setPositiveButton
                }
                viewModel.appendCommonWord(text.text.toString(), callback)
                StatsTracker.statsTap(pageName, "addphrase") {
                    mapOf("isShortDistance" to conversation.isShortDistanceCargo)
                }
            }
            .setNegativeTextColor(getColor(R.color.text_333333))
            .setNegativeButton(
                getString(R.string.cancel),
                NoOpClickListener
            )
            .setOnDismissListener {
                // The extension panel is hidden right after the dialog is shown and reappears 200
                // ms after the dialog is dismissed.
                commonWordPanel.postDelayed({
                    extensionPanel.setVisible(true)
                }, 200)
            }
            .create()
            .show()

        extensionPanel.setVisible(false)
    }


    /**
     * Wraps the text in a one-message list addressed to conversation.toUserId. The global source
     * is marked as "common_words" before it is applied to the message, so setMsgSource sees that
     * mark.
     */
    private fun produce(content: String): List<YmmMsg> {
        val msg = YmmMsgFactory.createTxtSendMsg(
            conversation.toUserId.toString(),
            content
        ).apply {
            msgSource = "Commonlan"
        }

        YmmMsgSourceManage.markMsgSource("common_words")
        YmmMsgSourceManage.setMsgSource(msg)

        return listOf(msg)
    }

    // endregion

    // region loadingDialog

    private val handlerDelegate = lazy {
        PostHandler(commonWordPanel)
    }

    /**
     * The show request is delayed by 200 ms. If a result arrives at 150 ms, the pending show is
     * removed and no spinner appears. If it arrives at 300 ms, the spinner shows at 200 ms and is
     * hidden at 300 ms.
     */
    private fun showLoadingDialog() {
        val message = Message.obtain(handler, PostHandler.MSG_WHAT_SHOW)
        handler.sendMessageDelayed(message, 200)
    }

    private fun dismissLoadingDialog() {
        // Removing the queued show first stops it from firing after the dismiss.
        handler.removeMessages(PostHandler.MSG_WHAT_SHOW)
        val message = Message.obtain(handler, PostHandler.MSG_WHAT_DISMISS)
        handler.sendMessage(message)
    }

    private val handler: PostHandler get() = handlerDelegate.value

    /**
     * As a nested class rather than an inner one, it holds a reference to the panel but not to the
     * helper.
     */
    private class PostHandler(val commonWordPanel: CommonWordsPanel) : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_WHAT_SHOW -> showLoadingDialog()
                MSG_WHAT_DISMISS -> dismissLoadingDialog()
                else -> {
                }
            }
        }

        private fun showLoadingDialog() {
            commonWordPanel.showLoading()
        }

        private fun dismissLoadingDialog() {
            commonWordPanel.hideLoading()
        }

        companion object {
            /**
             * Message codes that handleMessage maps to showing or hiding the panel's loading view.
             * Any other code is ignored.
             */
            const val MSG_WHAT_SHOW = 0
            const val MSG_WHAT_DISMISS = 1
        }
    }

    // endregion

    private object NoOpClickListener : DialogInterface.OnClickListener {
        /**
         * The cancel button adds no action of its own beyond the dialog's normal button handling.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // do nothing
        }
    }

}
