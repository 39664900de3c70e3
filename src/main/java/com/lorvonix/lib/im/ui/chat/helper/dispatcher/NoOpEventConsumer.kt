/*
 * Overrides every EventDispatcher callback it declares with an empty body, from bridge sends and
 * message changes to scrolling, deselection and panel events. An instance therefore accepts and
 * drops each of these events.
 */
package com.lorvonix.lib.im.ui.chat.helper.dispatcher

import com.lorvonix.lib.im.bridge.ImCargoSendOrderBridge
import com.lorvonix.lib.im.bridge.ImChatBridge
import com.lorvonix.lib.im.bridge.ImSendOrderBridge

/**
 * Open rather than abstract, so it can be used directly as a do-nothing dispatcher or subclassed
 * to override only the callbacks a screen handles.
 */
open class NoOpEventConsumer : ImEventDispatcher.EventDispatcher {

    override fun dispatchSendMessageFromBridge(event: ImChatBridge.SendMsgEvent) {

    }

    override fun dispatchSendCargoOrderFromBridge(data: ImCargoSendOrderBridge.OrderData) {

    }

    override fun dispatchSendCustomerOrderFromBridge(data: ImSendOrderBridge.OrderData) {

    }

    override fun dispatchMsgChange(event: ImEventDispatcher.MsgChangeEvent) {

    }

    override fun dispatchWithdrawReedit(event: ImEventDispatcher.WithDrawReeditEvent) {

    }

    override fun dispatchCallAction() {

    }

    override fun dispatchDeselectPicture() {

    }

    override fun dispatchDeselectLocation() {

    }

    override fun dispatchListScrollToEnd() {

    }

    override fun dispatchScrollToEndWithInScreen(msgId: String) {

    }

    override fun dispatchSendCsMessage(event: ImEventDispatcher.SendCsMessageEvent) {

    }

    override fun dispatchOpenExtensionPanel(event: ImEventDispatcher.LaunchExtendPanelEvent) {

    }

    override fun dispatchDismissEvaluateBar() {

    }
}
