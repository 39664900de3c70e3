/*
 * Renders a call-record message in the text bubble layout. onUpdate reads the call duration from
 * the message body and shows either a minutes-and-seconds string or the not-connected string. It
 * then picks a dark background for sent messages and a light one for everything else.
 */
package com.lorvonix.lib.im.ui.chat.card;

import android.view.View;
import android.widget.TextView;

import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.im.base.bean.msg.YmmCallMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im_biz.MsgCard;

/**
 * A call record in the chat: its duration, or that it did not connect. Uses the text layout.
 */
public class CardCall extends MsgCard {
    private TextView msgText;

    protected CardCall(View itemView) {
        super(itemView);
        msgText = itemView.findViewById(R.id.msg_text);
    }

    @Override
    public void onUpdate(YmmMsg msg) {
        YmmCallMsgBody body = (YmmCallMsgBody) msg.getBody();
        long seconds = body.getCallDuration();
        if (seconds > 0) {
            // Seconds split into whole minutes and a remainder, e.g. 125 gives 2 and 5 for the
            // format string; zero or negative durations take the not-connected text.
            msgText.setText(getContext().getString(R.string.call_duration, seconds / 60, seconds % 60));
        } else {
            msgText.setText(R.string.call_not_connected);
        }
        msgText.setBackgroundResource(msg.getDirection() == YmmMsg.YmmMsgDirection.SEND ?
                R.drawable.im_chat_row_bg_dark : R.drawable.im_chat_row_bg_light);
    }

    public static final Generator<CardCall> GENERATOR = new Generator<CardCall>(CardCall.class, R.layout.im_card_text) {
        @Override
        protected CardCall create(View itemView) {
            return new CardCall(itemView);
        }
    };
}
