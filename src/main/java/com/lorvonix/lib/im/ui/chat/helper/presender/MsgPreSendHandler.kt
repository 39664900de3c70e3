/*
 * Holds the image size check that the pre-send handlers share before a message goes out.
 */
package com.lorvonix.lib.im.ui.chat.helper.presender

import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil
import com.lorvonix.lib.im.base.bean.msg.YmmImageMsgBody
import com.lorvonix.lib.im.base.bean.msg.YmmMsg
import com.lorvonix.lib.im.base.util.ContextUtil
import java.io.File

open class MsgPreSendHandler {

    /**
     * Only original images are checked, and a missing file passes. On rejection it shows a toast
     * and then calls onErrorNext, which inline callers can use to return from their own method.
     */
    inline fun handleImageMessage(msg: YmmMsg, onErrorNext: () -> Unit) {
        if (msg.body is YmmImageMsgBody) {
            if ((msg.body as YmmImageMsgBody).isSourceImage) {
                val path = (msg.body as YmmImageMsgBody).localUrl
                try {
                    val file = File(path)
                    if (file.exists()) {
                        val fileSize = file.length()
                        // This is integer division into MiB, so 10485760 bytes gives 10 and is
                        // rejected, while 10485759 bytes gives 9 and passes.
                        if (fileSize / (1024 * 1024) >= 10) {
                            ToastUtil.showToast(ContextUtil.get(), "图片不能大于10M，请重新发送")
                            onErrorNext()
                            return
                        }
                    }
                } catch (e: Exception) {
                    ToastUtil.showToast(ContextUtil.get(), "发送失败，请重新发送")
                    onErrorNext()
                    return
                }
            }
        }
    }

}
