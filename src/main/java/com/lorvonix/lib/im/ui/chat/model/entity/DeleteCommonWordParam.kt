/*
 * Request parameter naming, by numeric id, the common word to delete.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean

data class DeleteCommonWordParam(val id: Long) : IGsonBean
