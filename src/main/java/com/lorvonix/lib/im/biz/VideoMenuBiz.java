/*
 * Picks the menu for a video message: favourite plus withdraw when WithDrawUtil allows
 * withdrawing, and favourite alone for a successfully sent message in a chat conversation. Any
 * other message gets no menu.
 */
package com.lorvonix.lib.im.biz;

import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.util.WithDrawUtil;
import com.lorvonix.lib.im_biz.MenuBiz;
import com.lorvonix.lib.im_biz.MenuInfo;
import com.lorvonix.lib.im_biz.MsgCard;

public class VideoMenuBiz implements MenuBiz {
    @Override
    public MenuInfo getMenuInfo(YmmMsg data) {
        // This first branch does not test the status itself.
        if (WithDrawUtil.canWithDraw(data)) {
            return MenuBizFactory.getMenuInfo(MenuItem.MENU_FAV, MenuItem.MENU_WITHDRAW);
        }
        if (data.getStatus() == YmmMsg.YmmMsgStatus.SUCCESS && data.isChatConversation()) {
            return MenuBizFactory.getMenuInfo(MenuItem.MENU_FAV);
        }
        return null;
    }

    @Override
    public void doMenuAction(int itemId, String title, YmmMsg data, MsgCard msgCard) {
        MenuBizFactory.doAction(msgCard.getContext(), data, itemId);
    }
}
