/*
 * Bean with tip text plus two integer codes for the last conversation type and the cs conversation
 * status, defaulting to empty and zero.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.IGsonBean
import com.tencent.matrix.trace.core.AppMethodBeat

data class DataModel(
    val tips: String = "",
    val lastConversationType: Int = 0,
    val csConversationStatus: Int = 0
) : IGsonBean {
    init {
        AppMethodBeat.i(261386)
        AppMethodBeat.o(261386)
    }
}
