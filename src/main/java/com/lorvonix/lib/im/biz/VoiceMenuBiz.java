/*
 * Gives voice messages a menu whose only item is withdraw, and only when WithDrawUtil allows it.
 * Other messages get no menu, and the chosen action goes through MenuBizFactory.
 */
package com.lorvonix.lib.im.biz;

import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.util.WithDrawUtil;
import com.lorvonix.lib.im_biz.MenuBiz;
import com.lorvonix.lib.im_biz.MenuInfo;
import com.lorvonix.lib.im_biz.MsgCard;

public class VoiceMenuBiz implements MenuBiz {
    @Override
    public MenuInfo getMenuInfo(YmmMsg data) {
        if (WithDrawUtil.canWithDraw(data)) {
            return MenuBizFactory.getMenuInfo(MenuItem.MENU_WITHDRAW);
        }
        return null;
    }

    @Override
    public void doMenuAction(int itemId, String title, YmmMsg data, MsgCard msgCard) {
        MenuBizFactory.doAction(msgCard.getContext(), data, itemId);
    }
}
