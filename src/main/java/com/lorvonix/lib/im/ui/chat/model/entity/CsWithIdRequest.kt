/*
 * Request body naming a service account, with optional scene code, order id and cargo id that
 * default to empty strings.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.IGsonBean
import com.tencent.matrix.trace.core.AppMethodBeat

data class CsWithIdRequest(
    val serviceAccountId: String,
    val sceneCode: String = "",
    val orderId: String = "",
    val cargoId: String = "" // cargoid
) : IGsonBean {
    init {
        AppMethodBeat.i(261379)
        AppMethodBeat.o(261379)
    }
}
