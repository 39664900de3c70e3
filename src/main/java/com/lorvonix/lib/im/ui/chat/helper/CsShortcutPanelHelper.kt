/*
 * Binds a customer-service shortcut panel to a chat screen's lifecycle. Calling init registers a
 * lifecycle observer. On ON_CREATE that observer starts watching the view model's shortcut data
 * and attaches a message callback to the conversation, and on ON_DESTROY it detaches the callback.
 * Each shortcut response either fills the panel and wires clicks to route navigation, or hides the
 * panel. Incoming messages carrying a "fastEntry" string are parsed and placed at the head of the
 * panel.
 */
package com.lorvonix.lib.im.ui.chat.helper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorvonix.lib.commonbusiness.ymmbase.util.CollectionUtil
import com.lorvonix.lib.im.base.bean.msg.YmmMsg
import com.lorvonix.lib.im.base.util.GSonUtil
import com.lorvonix.lib.im.base.util.ext.setVisible
import com.lorvonix.lib.im.data.CSConversation
import com.lorvonix.lib.im.data.Conversation
import com.lorvonix.lib.im.data.NoOpMsgCallback
import com.lorvonix.lib.im.ui.chat.inputpanel.csshortcut.CSShortcutListAdapter
import com.lorvonix.lib.im.ui.chat.inputpanel.csshortcut.CSShortcutPanel
import com.lorvonix.lib.im.ui.chat.model.CsChatViewModel
import com.lorvonix.lib.im.ui.chat.model.entity.CsShortcutItem
import com.lorvonix.lib.im.ui.chat.model.entity.CsShortcutResponse
import com.lorvonix.lib.xavier.XRouter

class CsShortcutPanelHelper(
    private val lifecycleOwner: LifecycleOwner,
    private val conversation: CSConversation,
    private val viewModel: CsChatViewModel,
    private val csShortcutPanel: CSShortcutPanel,
) {

    /**
     * The lambda reads shortcutObserver and msgCallback only when an event fires, so their later
     * declaration is harmless once init runs on the constructed helper.
     */
    private val eventObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                // The LiveData observation is bound to lifecycleOwner and is dropped automatically
                // on destroy, so only the message callback needs explicit removal below.
                viewModel.csShortcutData.observe(lifecycleOwner, shortcutObserver)
                conversation.addMsgCallback(msgCallback)
            }

            Lifecycle.Event.ON_DESTROY -> {
                conversation.removeMsgCallback(msgCallback)
            }

            else -> {}
        }

    }
    private val shortcutObserver = Observer<CsShortcutResponse> {
        // A non-empty entry list replaces the panel data, and a click resolves the clicked route
        // through XRouter with the panel's context. Otherwise the panel is hidden, and nothing in
        // this class shows it again.
        if (CollectionUtil.isNotEmpty(it.entryList)) {
            csShortcutPanel.data = it.entryList
            csShortcutPanel.onShortCutClickListener =
                CSShortcutListAdapter.OnShortCutClickListener { route: String ->
                    val context = csShortcutPanel.context
                    XRouter.resolve(context, route).start(context)
                }
        } else {
            csShortcutPanel.setVisible(false)
        }
    }
    private val msgCallback = object : NoOpMsgCallback() {
        override fun onMsgReceived(conversation: Conversation, msgList: MutableList<YmmMsg>?) {
            msgList?.forEach {
                // Only String values under "fastEntry" are parsed. Messages without ext, with
                // another value type, or whose parse returns null are skipped.
                val ext = it.ext?.get("fastEntry")
                if (ext is String) {
                    val csShortcutItem = GSonUtil.parseSafely(ext, CsShortcutItem::class.java)
                    if (csShortcutItem != null) {
                        csShortcutPanel.appendItemHead(csShortcutItem)
                    }
                }
            }
        }
    }

    fun init() {
        lifecycleOwner.lifecycle.addObserver(eventObserver)
    }
}
