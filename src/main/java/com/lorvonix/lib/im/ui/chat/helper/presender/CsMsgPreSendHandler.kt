/*
 * Tags each outgoing customer-service message with a "scene" attribute when the scene is
 * non-empty, then passes it to the next step.
 */
package com.lorvonix.lib.im.ui.chat.helper.presender

import android.text.TextUtils
import com.lorvonix.lib.im.base.bean.msg.YmmMsg

/**
 * 客服消息发送的前置处理
 */
class CsMsgPreSendHandler(
    private val scene: String) : MsgPreSendHandler() {

    fun handle(msg: YmmMsg, onHandleNext: (msg: YmmMsg) -> Unit = {}) {
        handleScene(msg)
        onHandleNext(msg)
    }

    private fun handleScene(msg: YmmMsg) {
        if (!TextUtils.isEmpty(scene)) {
            msg.setAttribute("scene", scene)
        }
    }
}
