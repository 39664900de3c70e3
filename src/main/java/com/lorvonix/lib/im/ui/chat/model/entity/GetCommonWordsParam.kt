/*
 * Query fields for a common-words request; each has a default, and only languageType accepts null.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean

data class GetCommonWordsParam(
        val nodeStatus: Int = 0,
        val isShortDistance: Boolean = false,
        val languageType: Int? = 0
) : IGsonBean
