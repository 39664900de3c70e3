/*
 * Decides the long-press menu for location messages and forwards chosen items to MenuBizFactory. A
 * withdrawable message gets favourite and withdraw. A successfully sent one gets favourite alone,
 * except on the etc client.
 */
package com.lorvonix.lib.im.biz;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.im.ClientUtil;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.util.WithDrawUtil;
import com.lorvonix.lib.im_biz.MenuBiz;
import com.lorvonix.lib.im_biz.MenuInfo;
import com.lorvonix.lib.im_biz.MsgCard;

public class LocationMenuBiz implements MenuBiz {
    @Override
    public MenuInfo getMenuInfo(YmmMsg msg) {
        AppMethodBeat.i(258065);
        // Unlike images, no certificate check applies, so withdrawable locations always include
        // favourite.
        if (WithDrawUtil.canWithDraw(msg)) {
            MenuInfo menuInfo = MenuBizFactory.getMenuInfo(MenuItem.MENU_FAV, MenuItem.MENU_WITHDRAW);
            AppMethodBeat.o(258065);
            return menuInfo;
        }
        // Any status other than SUCCESS returns null, so no menu is shown.
        if (msg.getStatus() == YmmMsg.YmmMsgStatus.SUCCESS) {
            if (ClientUtil.isEtcClent()) {
                AppMethodBeat.o(258065);
                return null;
            }
            MenuInfo info = MenuBizFactory.getMenuInfo(MenuItem.MENU_FAV);
            AppMethodBeat.o(258065);
            return info;
        }
        AppMethodBeat.o(258065);
        return null;
    }

    @Override
    public void doMenuAction(int itemId, String title, YmmMsg msg, MsgCard msgCard) {
        AppMethodBeat.i(258066);
        MenuBizFactory.doAction(msgCard.getContext(), msg, itemId);
        AppMethodBeat.o(258066);
    }
}
