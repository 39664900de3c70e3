/*
 * Binds a hint card shown in the middle of the chat. The constructor looks up the text view once,
 * and each onUpdate shows the content of the special-text body. GENERATOR pairs the class with the
 * hint layout.
 */
package com.lorvonix.lib.im.ui.chat.card;

import android.view.View;
import android.widget.TextView;

import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.bean.msg.YmmSpecialTxtMsgBody;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im_biz.MsgCard;

/**
 * A hint in the middle of the chat: the text of a special text message.
 */
public class CardHint extends MsgCard {
    private TextView text;

    protected CardHint(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.text);
    }

    @Override
    public void onUpdate(YmmMsg msg) {
        // Precondition: the body is a special-text body; any other body type makes this cast
        // throw.
        text.setText(((YmmSpecialTxtMsgBody) msg.getBody()).getContent());
    }

    public static final Generator<CardHint> GENERATOR = new Generator<CardHint>(CardHint.class, R.layout.im_card_hint) {
        @Override
        protected CardHint create(View itemView) {
            return new CardHint(itemView);
        }
    };
}
