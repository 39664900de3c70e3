/*
 * Renders a time-divider card that formats the message's own msgTime through IMDateUtil; the
 * companion GENERATOR ties the class to its layout for the list's view factory.
 */
package com.lorvonix.lib.im.ui.chat.card

import android.view.View
import android.widget.TextView
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator
import com.lorvonix.lib.im.base.bean.msg.YmmMsg
import com.lorvonix.lib.im.ui.easeui.R
import com.lorvonix.lib.im.util.IMDateUtil
import com.lorvonix.lib.im_biz.MsgCard
import java.util.Date

/**
 * 时间提示消息
 */
class CardTimeStamp(view: View) : MsgCard(view) {

    /**
     * Resolved on first access and then cached for the life of this card.
     */
    private val tvTimeStamp by lazy { findViewById(R.id.timestamp) as TextView }

    /**
     * A null message leaves the previous text untouched, so a recycled view keeps whatever time it
     * showed before.
     */
    override fun onUpdate(msg: YmmMsg?) {
        msg?.let {
            tvTimeStamp.text = IMDateUtil.getTimestampString(Date(msg.msgTime))
        }
    }

    companion object {
        @JvmField
        val GENERATOR =
            object : Generator<CardTimeStamp>(
                CardTimeStamp::class.java,
                R.layout.im_card_time_stamp
            ) {
                override fun create(view: View) = CardTimeStamp(view)
            }
    }
}
