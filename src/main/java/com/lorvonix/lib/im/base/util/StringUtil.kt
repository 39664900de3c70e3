package com.lorvonix.lib.im.base.util

object StringUtil {

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /**
     * 0 when the text is not a whole number.
     */
    @JvmStatic
    fun toLong(text: String?): Long = text?.trim()?.toLongOrNull() ?: 0L

    /**
     * The text without its trailing blanks and line breaks.
     */
    @JvmStatic
    fun trimRear(text: String?): String = text?.trimEnd() ?: ""
}
