/*
 * A reusable phrase with id and text, tagged recommended (0, the default) or configured (1).
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean

data class CommonWord(
    val id: Long = 0,
    val content: String? = null,
    val type: Int = TYPE_RECOMMEND
) : IGsonBean {
    companion object {
        const val TYPE_RECOMMEND = 0
        const val TYPE_CONFIG = 1
        /**
         * Always sets TYPE_CONFIG, so callers pass only the id and content.
         */
        fun create(id: Long, content: String?): CommonWord {
            return CommonWord(id = id, content = content, type = TYPE_CONFIG)
        }
    }
}
