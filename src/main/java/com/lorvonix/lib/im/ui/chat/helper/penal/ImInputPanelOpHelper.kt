/*
 * Extends InputPanelOpHelper with one top-bar behaviour. Every constructor argument except
 * topBarLayout is forwarded to the base class, and topBarLayout only receives a fill-complete
 * listener in init. When the top bar reports that filling is done, the message list scrolls to its
 * end with true passed to scrollToEnd.
 */
package com.lorvonix.lib.im.ui.chat.helper.penal

import androidx.lifecycle.LifecycleOwner

import com.lorvonix.lib.im.ui.chat.widget.CargoTopBarLayout
import com.lorvonix.lib.im.ui.chat.widget.ChatInputExtensionPanel
import com.lorvonix.lib.im.ui.chat.widget.ChatInputPrimaryPanel
import com.lorvonix.lib.im.ui.chat.widget.KeyboardAwareLayout
import com.lorvonix.lib.im.ui.chat.widget.LayoutChangeable
import com.lorvonix.lib.im.ui.chat.widget.MessageListContainer

class ImInputPanelOpHelper(
    private val lifecycleOwner: LifecycleOwner,
    private val kbAwareLayout: KeyboardAwareLayout,
    private val topBarLayout: CargoTopBarLayout,
    private val messageList: MessageListContainer,
    private val shortcutPanel: LayoutChangeable,
    private val primaryInputPanel: ChatInputPrimaryPanel,
    private val extensionPanel: ChatInputExtensionPanel,
    private val pageName: String
) : InputPanelOpHelper(
    lifecycleOwner, kbAwareLayout, messageList, shortcutPanel, primaryInputPanel, extensionPanel, pageName
) {

    // Keeps the message list at the bottom once the top bar has been filled
    private val onFillTopBarCompleteListener = {
        messageList.scrollToEnd(true)
    }

    /**
     * Initializers run in declaration order, so the listener property must stay declared above
     * this block to be set when it is registered.
     */
    init {
        topBarLayout.setOnFillCompleteListener(onFillTopBarCompleteListener)
    }
}
