/*
 * Gives empty bodies to the Cs-message, evaluate-bar, customer-order and extension-panel
 * callbacks, so subclasses only implement the remaining EventDispatcher members.
 */
package com.lorvonix.lib.im.ui.chat.helper.dispatcher

import com.lorvonix.lib.im.bridge.ImSendOrderBridge

abstract class ImEventConsumer : ImEventDispatcher.EventDispatcher {

    override fun dispatchSendCsMessage(event: ImEventDispatcher.SendCsMessageEvent) {

    }

    override fun dispatchDismissEvaluateBar() {

    }

    override fun dispatchSendCustomerOrderFromBridge(event: ImSendOrderBridge.OrderData) {

    }

    override fun dispatchOpenExtensionPanel(event: ImEventDispatcher.LaunchExtendPanelEvent) {

    }
}
