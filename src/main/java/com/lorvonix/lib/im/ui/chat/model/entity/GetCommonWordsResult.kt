/*
 * Common-words reply built on BaseResponse, whose word list may be null.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.BaseResponse
import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean

data class GetCommonWordsResult(val imCommonLangugeList: List<CommonWord>? = null) : BaseResponse(), IGsonBean {

    companion object {
        /**
         * The error value is simply an instance with a null list.
         */
        fun createErrorOne(): GetCommonWordsResult = GetCommonWordsResult()
    }
}
