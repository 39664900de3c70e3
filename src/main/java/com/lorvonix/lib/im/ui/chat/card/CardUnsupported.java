/*
 * Shows a fixed notice saying the message type is unknown and asking the user to upgrade the app.
 * It uses a dark bubble for sent messages and a light one for received messages, whatever the body
 * holds.
 */
package com.lorvonix.lib.im.ui.chat.card;

import android.view.View;
import android.widget.TextView;

import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im_biz.MsgCard;

public class CardUnsupported extends MsgCard {
    private TextView msgText;

    protected CardUnsupported(View itemView) {
        super(itemView);
        msgText = itemView.findViewById(R.id.msg_text);
    }

    @Override
    public void onUpdate(YmmMsg msg) {
        msgText.setText("[未知的消息类型,请升级app版本查看]");
        msgText.setBackgroundResource(msg.getDirection() == YmmMsg.YmmMsgDirection.SEND ?
                R.drawable.im_chat_row_bg_dark : R.drawable.im_chat_row_bg_light);
    }

    /**
     * Uses the same im_card_text layout as CardText, which is why msg_text is found by the same
     * id.
     */
    public static final Generator<CardUnsupported> GENERATOR = new Generator<CardUnsupported>(CardUnsupported.class, R.layout.im_card_text) {
        @Override
        protected CardUnsupported create(View itemView) {
            return new CardUnsupported(itemView);
        }
    };
}
