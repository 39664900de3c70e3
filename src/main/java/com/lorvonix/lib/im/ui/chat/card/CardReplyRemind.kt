/*
 * Renders a reply-reminder card whose time label shows the current clock and whose phone-call view
 * asks the conversation's event dispatcher to start a call; the companion GENERATOR pairs the
 * class with its layout so the list can build it.
 */
package com.lorvonix.lib.im.ui.chat.card

import android.view.View
import android.widget.TextView
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator
import com.lorvonix.lib.im.base.bean.msg.YmmMsg
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher
import com.lorvonix.lib.im.ui.easeui.R
import com.lorvonix.lib.im.util.IMDateUtil
import com.lorvonix.lib.im_biz.MsgCard
import java.util.Date

/**
 * 催回复卡片
 */
class CardReplyRemind(view: View) : MsgCard(view) {

    private val tvPhoneCall by lazy { findViewById(R.id.phone_call) as TextView }
    private val tvTimeStamp by lazy { findViewById(R.id.timestamp) as TextView }

    override fun onUpdate(msg: YmmMsg) {
        // Uses the device time at binding, not the message time, so the label changes each time
        // the card is rebound.
        tvTimeStamp.text = IMDateUtil.getTimestampString(Date(System.currentTimeMillis()))
        tvPhoneCall.setOnClickListener {
            // The dispatcher is looked up by conversation id when the view is clicked, not when
            // the card is bound.
            ImEventDispatcher.getDispatcher(msg.conversationId)
                .dispatchCallAction()
        }
    }

    companion object {
        @JvmField
        val GENERATOR =
            object : Generator<CardReplyRemind>(
                CardReplyRemind::class.java,
                R.layout.im_card_reply_remind
            ) {
                override fun create(view: View) = CardReplyRemind(view)
            }
    }
}
