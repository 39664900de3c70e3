package com.lorvonix.lib.im.ui.chat

/**
 * A page part that may consume the back press; true means it did.
 */
interface OnBackPressed {
    fun onBackPressed(): Boolean
}
