/*
 * Shows a plain text hint: onUpdate reads TextInfo from the action message body and puts its text
 * into the single TextView from the im_card_hint layout.
 */
package com.lorvonix.lib.im.biz_cs.card;

import android.view.View;
import android.widget.TextView;

import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.ViewHolder;
import com.lorvonix.lib.im.base.bean.msg.YmmActionMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.biz_cs.bean.TextInfo;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im_biz.MsgCard;

public class CardNormal extends MsgCard {

    private TextView text;

    protected CardNormal(View itemView) {
        super(itemView);
        text = (TextView) findViewById(R.id.text);
    }

    @Override
    public void onUpdate(YmmMsg msg) {
        // This card reads an action message body, not a card body, so only messages carrying
        // YmmActionMsgBody with a TextInfo payload fit here.
        YmmActionMsgBody body = (YmmActionMsgBody) msg.getBody();
        TextInfo textInfo = (TextInfo) body.getBodyObj();
        text.setText(textInfo.getText());
    }

    /**
     * Binds CardNormal to the im_card_hint layout; create delegates to createCard.
     */
    public static final Generator<CardNormal> GENERATOR = new Generator<CardNormal>(CardNormal.class, R.layout.im_card_hint) {
        @Override
        protected ViewHolder create(View itemView) {
            return createCard(itemView);
        }

        protected CardNormal createCard(View itemView) {
            return new CardNormal(itemView);
        }
    };
}
