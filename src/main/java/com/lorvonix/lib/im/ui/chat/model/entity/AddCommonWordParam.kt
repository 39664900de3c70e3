/*
 * Request body holding one phrase's text; Kotlin forbids null content.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean

data class AddCommonWordParam(val content: String) : IGsonBean
