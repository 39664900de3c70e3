/*
 * Carries the list of shortcut entries returned alongside the fields of BaseResponse.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.BaseResponse
import com.tencent.matrix.trace.core.AppMethodBeat

data class CsShortcutResponse(
    val entryList: List<CsShortcutItem>? = null
) : BaseResponse() {
    init {
        AppMethodBeat.i(261373)
        AppMethodBeat.o(261373)
    }
}
