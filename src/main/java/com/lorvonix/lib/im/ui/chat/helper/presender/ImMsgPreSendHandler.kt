/*
 * Prepares an outgoing IM message by tagging call-record-history entrances, then continues only if
 * the shared image size check passes.
 */
package com.lorvonix.lib.im.ui.chat.helper.presender

import com.lorvonix.lib.im.base.bean.msg.YmmMsg
import com.lorvonix.lib.im.router.ChatParams
import com.lorvonix.lib.lib_im_service.data.ChatEntrance

/**
 * Im 消息发送的前置处理
 */
class ImMsgPreSendHandler(
    private val chatParams: ChatParams) : MsgPreSendHandler() {

    fun handle(msg: YmmMsg, onHandleNext: () -> Unit = {}) {
        handleCallRecord(msg)
        // Because handleImageMessage is inline, this return exits handle itself, so onHandleNext
        // is skipped for a rejected image.
        handleImageMessage(msg) {  //图片处理
            return
        }
        onHandleNext()
    }

    private fun handleCallRecord(msg: YmmMsg) {
        if (chatParams.entrance == ChatEntrance.ENTRANCE_NEWIM_CALL_RECORD_HISTORY) {
            msg.setAttribute("msg_source", "CALL_SUMMARY_HISTORY")
        }
    }
}
