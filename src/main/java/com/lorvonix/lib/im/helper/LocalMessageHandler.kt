/*
 * Rewrites a message list in place. Timestamp entries are inserted first, and then, for
 * conversation type 10001 only, a reply reminder may be appended. The reminder check reads the
 * last item, which is still a real message because a timestamp is only ever inserted before a
 * message.
 */
package com.lorvonix.lib.im.helper

import com.lorvonix.lib.im.YmmMsgFactory
import com.lorvonix.lib.im.base.bean.msg.YmmMsg
import com.lorvonix.lib.im.config.CloudConfigCenter
import com.lorvonix.lib.im.util.IMDateUtil

class LocalMessageHandler {
    fun handleMessageList(conversationType: Int, conversationId: String, list: MutableList<YmmMsg>) {
        handleMessageTimeStamp(list)
        if (conversationType == 10001) {
            handleForReplyRemind(conversationId, list)
        }
    }

    private fun handleMessageTimeStamp(list: MutableList<YmmMsg>) {
        if (list.isEmpty())
            return

        // Starts at -1 and is then set to each message's time, so every message is checked against
        // the one before it.
        var lastMsgTs = -1L
        val tempList = mutableListOf<YmmMsg>()

        for (index in 0 until list.size) {
            val msg = list[index]
            if (!IMDateUtil.isCloseEnough(
                    msg.localTime,
                    lastMsgTs
                )
            ) {
                val timeStampMsg = YmmMsgFactory.createTimeStampMsg(msg.localTime)
                tempList.add(timeStampMsg)
            }
            tempList.add(msg)
            lastMsgTs = msg.localTime
        }

        // 整个list全部更新
        list.clear()
        list.addAll(tempList)
    }

    private fun handleForReplyRemind(conversationId: String, list: MutableList<YmmMsg>) {
        if (list.isEmpty()) return
        val lastMsg = list.last()
        if (lastMsg.isDirectionReceive) return
        if (CloudConfigCenter.getReplyRemindThreshold() <= 0) return
        val currentTimeMillis = System.currentTimeMillis()

        // The threshold is in minutes, so with 60 the last sent message must be more than
        // 3,600,000 ms old.
        if (currentTimeMillis - lastMsg.localTime > CloudConfigCenter.getReplyRemindThreshold() * 60 * 1000) {
            val replyRemindMsg = YmmMsgFactory.createReplyRemindMsg(conversationId)
            list.add(replyRemindMsg)
        }
    }
}
