/*
 * Offers a navigation quick action on location messages, available only on the driver client. When
 * tapped, it opens the map at the message's coordinates and records a tap statistic.
 */
package com.lorvonix.lib.im.biz;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.im.ClientUtil;
import com.lorvonix.lib.im.base.bean.Loc;
import com.lorvonix.lib.im.base.bean.msg.YmmLocationMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.statistic.StatsTracker;
import com.lorvonix.lib.im.util.AmapUtil;
import com.lorvonix.lib.im_biz.MsgCard;
import com.lorvonix.lib.im_biz.QuickActionBiz;
import com.lorvonix.lib.im_biz.QuickActionInfo;

import java.util.HashMap;
import java.util.Map;

public class LocationQuickActionBiz implements QuickActionBiz {

    final static int ID_NAV = 1;

    /**
     * Null unless the driver client was active at construction time. Elsewhere getActionInfo hands
     * back null even for sent messages.
     */
    QuickActionInfo info;

    public LocationQuickActionBiz() {
        AppMethodBeat.i(258067);
        if (ClientUtil.isDriverClient()) {
            info = new QuickActionInfo(new CharSequence[]{"导航查禁区"}, new int[]{ID_NAV});
        }
        AppMethodBeat.o(258067);
    }

    @Override
    public QuickActionInfo getActionInfo(YmmMsg msg) {
        AppMethodBeat.i(258068);
        // The only condition is a successful send; unlike the image action, there is no body or
        // file check.
        if (msg.getStatus() == YmmMsg.YmmMsgStatus.SUCCESS) {
            AppMethodBeat.o(258068);
            return info;
        }
        AppMethodBeat.o(258068);
        return null;
    }

    @Override
    public void doQuickAction(int actionId, YmmMsg msg, MsgCard msgCard) {
        AppMethodBeat.i(258069);
        if (ID_NAV == actionId) {
            //跳转到导航
            nav(msg, msgCard);
            // The value 1 in both keys marks a location navigation. Unlike the image share, this
            // is recorded in customer-service conversations too.
            Map<String, Object> statsMapOfLocationNav = new HashMap<>();
            statsMapOfLocationNav.put("im_quick_action_type", 1);
            statsMapOfLocationNav.put("message_type", 1);

            // Conversation type 6 reports under the im_drivers category; all others report under
            // im_new.
            if (msg.getConversationType() == 6) {
                StatsTracker.statsTap("im_drivers", "msg_quick_action", () -> statsMapOfLocationNav);
            } else {
                StatsTracker.statsTap("im_new", "msg_quick_action", () -> statsMapOfLocationNav);
            }
        }
        AppMethodBeat.o(258069);
    }

    private void nav(YmmMsg msg, MsgCard msgCard) {
        AppMethodBeat.i(258070);
        YmmLocationMsgBody locationMsgBody = (YmmLocationMsgBody) msg.getBody();
        // Passes the body's GCJ latitude and longitude to AmapUtil.openAmap, with the card's
        // context.
        AmapUtil.openAmap(msgCard.getContext(), new Loc(locationMsgBody.getGcjLat(), locationMsgBody.getGcjLng()));
        AppMethodBeat.o(258070);
    }
}
