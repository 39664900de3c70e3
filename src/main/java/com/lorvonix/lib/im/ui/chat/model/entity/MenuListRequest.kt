/*
 * Request body with a required conversation type; cargoId stays null unless assigned after
 * construction.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.IGsonBean

data class MenuListRequest(val conversationType: Int) : IGsonBean {
    var cargoId: Long? = null // 货源id
}
