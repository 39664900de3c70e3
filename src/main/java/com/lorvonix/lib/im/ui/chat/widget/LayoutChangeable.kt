package com.lorvonix.lib.im.ui.chat.widget

/**
 * A panel whose content, and so its height, changes after it is filled.
 */
interface LayoutChangeable {
    fun registerChangeCallback(callback: () -> Unit)
}
