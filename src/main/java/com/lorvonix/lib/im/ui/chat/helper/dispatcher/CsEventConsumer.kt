/*
 * Gives empty bodies to the cargo-order, withdraw-reedit, call and deselect callbacks, so
 * subclasses only implement the remaining EventDispatcher members.
 */
package com.lorvonix.lib.im.ui.chat.helper.dispatcher

import com.lorvonix.lib.im.bridge.ImCargoSendOrderBridge

abstract class CsEventConsumer : ImEventDispatcher.EventDispatcher {

    override fun dispatchSendCargoOrderFromBridge(event: ImCargoSendOrderBridge.OrderData) {

    }

    override fun dispatchWithdrawReedit(event: ImEventDispatcher.WithDrawReeditEvent) {

    }

    override fun dispatchCallAction() {

    }

    override fun dispatchDeselectPicture() {

    }

    override fun dispatchDeselectLocation() {

    }
}
