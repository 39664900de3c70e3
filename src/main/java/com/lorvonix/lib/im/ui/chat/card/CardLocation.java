/*
 * Shows a location message's title and address and opens a map at its GCJ coordinates when tapped.
 * onUpdate fills the two text views, refreshes the quick-action button on every CardSend or
 * CardReceive wrapper bound to the message, and installs a fresh click listener. The listener
 * records a tap statistic only outside customer-service conversations, using a separate page name
 * for driver conversations.
 */
package com.lorvonix.lib.im.ui.chat.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.im.base.bean.Loc;
import com.lorvonix.lib.im.base.bean.msg.YmmLocationMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.statistic.StatsTracker;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.util.AmapUtil;
import com.lorvonix.lib.im_biz.MsgCard;

public class CardLocation extends MsgCard {

    public static final Generator<CardLocation> GENERATOR = new Generator<CardLocation>(CardLocation.class, R.layout.im_card_location) {

        @Override
        protected CardLocation create(View view) {
            return new CardLocation(view);
        }
    };

    private TextView title;
    private TextView location;

    protected CardLocation(View view) {
        super(view);
        title = view.findViewById(R.id.title);
        location = view.findViewById(R.id.location);
    }

    @Override
    public void onUpdate(YmmMsg msg) {
        YmmLocationMsgBody body = (YmmLocationMsgBody) msg.getBody();
        title.setText(body.getAddressTitle());
        // The title row is hidden when the title is empty, so the address stands alone.
        title.setVisibility(TextUtils.isEmpty(body.getAddressTitle()) ? View.GONE : View.VISIBLE);
        location.setText(body.getAddress());

        // Both wrapper types are refreshed with the flag set to true.
        for (MsgCard card : MsgCard.findAllBoundCards(getMsg())) {
            if (card instanceof CardSend) {
                ((CardSend) card).updateQuickAction(getMsg(), true);
            }
            if (card instanceof CardReceive) {
                ((CardReceive) card).updateQuickAction(getMsg(), true);
            }
        }

        // A new listener replaces the old one on each bind, so the msg it captures for statistics
        // matches the current binding, while the coordinates are re-read through getMsg() at tap
        // time.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YmmLocationMsgBody body = (YmmLocationMsgBody) getMsg().getBody();
                AmapUtil.openAmap(v.getContext(), new Loc(body.getGcjLat(), body.getGcjLng()));
                if (!msg.isCsConversation()) {
                    // conversation type 6: driver conversation
                    if (msg.getConversationType() == 6) {
                        StatsTracker.statsTap("im_drivers", "click_msg_location");
                    } else {
                        StatsTracker.statsTap("im_new", "click_msg_location");
                    }
                }
            }
        });
    }
}
