/*
 * Implements every Conversation.MsgCallback method as an empty body, so a subclass overrides only
 * the events it needs and ignores the rest, such as send progress or insert success. The class is
 * open for that reason and holds no state.
 */
package com.lorvonix.lib.im.data

import com.lorvonix.lib.im.base.bean.ExtraData
import com.lorvonix.lib.im.base.bean.msg.YmmMsg

open class NoOpMsgCallback : Conversation.MsgCallback {
    override fun onMsgReceived(conversation: Conversation, msgList: MutableList<YmmMsg>?): Unit = Unit

    override fun onRemoveSuccess(conversation: Conversation, msg: YmmMsg?): Unit = Unit

    override fun onInsertSuccess(conversation: Conversation, msg: YmmMsg?): Unit = Unit

    override fun onSendFail(conversation: Conversation, extraData: ExtraData?, code: Int): Unit = Unit

    override fun onSendSuccess(conversation: Conversation, msg: YmmMsg?): Unit = Unit

    override fun onSendProgress(conversation: Conversation, msg: YmmMsg?, progress: Int): Unit = Unit

    override fun onMsgChanged(conversation: Conversation): Unit = Unit
}
