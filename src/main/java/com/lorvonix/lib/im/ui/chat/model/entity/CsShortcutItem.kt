/*
 * Describes one shortcut entry parsed from a response, plus a flag for local selection state.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.IGsonBean
import com.tencent.matrix.trace.core.AppMethodBeat

data class CsShortcutItem(
    val entryId: Int = 0, // 入口Id
    val role: Int = 0,
    val name: String? = null, // 入口名称
    val url: String? = null // 引导链接
) : IGsonBean {
    init {
        AppMethodBeat.i(261367)
        AppMethodBeat.o(261367)
    }

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and copies start
     * unselected.
     */
    var isSelected: Boolean = false
}
