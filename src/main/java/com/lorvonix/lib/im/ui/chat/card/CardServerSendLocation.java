/*
 * Shows a location card whose body object is a ServerSendLocation, with a title that is hidden
 * when empty and an address. Tapping the row opens the coordinates through AmapUtil. After
 * binding, it asks every card bound to the same message that is a CardSend or CardReceive wrapper
 * to refresh its quick action button.
 */
package com.lorvonix.lib.im.ui.chat.card;

import android.view.View;
import android.widget.TextView;

import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.im.base.bean.Loc;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.util.StringUtil;
import com.lorvonix.lib.im.biz_trade.bean.ServerSendLocation;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.util.AmapUtil;
import com.lorvonix.lib.im_biz.MsgCard;

public class CardServerSendLocation extends CardLocation {
    private View.OnClickListener clickL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The body is read again at click time, so the tap uses the message bound now. A
            // missing body object makes the tap do nothing.
            YmmCardMsgBody body = (YmmCardMsgBody) getMsg().getBody();
            ServerSendLocation bodyObj = (ServerSendLocation) body.getBodyObj();
            if (bodyObj == null) {
                return;
            }
            AmapUtil.openAmap(v.getContext(), new Loc(
                    bodyObj.getLat(),
                    bodyObj.getLng())
            );
        }
    };
    private TextView title;
    private TextView location;

    protected CardServerSendLocation(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        location = itemView.findViewById(R.id.location);
        itemView.setOnClickListener(clickL);
    }

    @Override
    public void onUpdate(YmmMsg msg) {
        YmmCardMsgBody body = (YmmCardMsgBody) msg.getBody();
        ServerSendLocation bodyObj = (ServerSendLocation) body.getBodyObj();
        // Without a body object, the title and address keep whatever an earlier bind set.
        if (bodyObj == null) {
            return;
        }

        if (StringUtil.isEmpty(bodyObj.getTitle())) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(bodyObj.getTitle());
            title.setVisibility(View.VISIBLE);
        }

        location.setText(bodyObj.getAddr());

        // Passing true for isSameType lets the wrappers keep the read state visible for
        // successfully sent messages while they show the action button.
        for (MsgCard card : MsgCard.findAllBoundCards(getMsg())) {
            if (card instanceof CardSend) {
                ((CardSend) card).updateQuickAction(getMsg(), true);
            }
            if (card instanceof CardReceive) {
                ((CardReceive) card).updateQuickAction(getMsg(), true);
            }
        }
    }

    public static final Generator<CardServerSendLocation> GENERATOR = new Generator<CardServerSendLocation>(CardServerSendLocation.class, R.layout.im_card_server_send_location) {
        @Override
        protected CardServerSendLocation create(View itemView) {
            return new CardServerSendLocation(itemView);
        }
    };
}
