/*
 * Chooses the menu for a text message. There is none unless the message was sent successfully, and
 * a short list for conversation type 4. Otherwise the menu is copy, favourite and add-common-word,
 * with withdraw inserted third when WithDrawUtil allows it. Selected items are carried out by
 * MenuBizFactory.
 */
package com.lorvonix.lib.im.biz;

import com.lorvonix.lib.im.ClientUtil;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.util.WithDrawUtil;
import com.lorvonix.lib.im_biz.MenuBiz;
import com.lorvonix.lib.im_biz.MenuInfo;
import com.lorvonix.lib.im_biz.MsgCard;

public class TextMenuBiz implements MenuBiz {
    @Override
    public MenuInfo getMenuInfo(YmmMsg data) {
        if (data.getStatus() != YmmMsg.YmmMsgStatus.SUCCESS) {
            return null;
        }
        if (data.getConversationType() == 4) {
            return makeForCS();
        }
        return makeForNormal(data);
    }

    private MenuInfo makeForNormal(YmmMsg data) {
        if (data.getStatus() == YmmMsg.YmmMsgStatus.SUCCESS && WithDrawUtil.canWithDraw(data)) {
            return MenuBizFactory.getMenuInfo(MenuItem.MENU_COPY, MenuItem.MENU_FAV, MenuItem.MENU_WITHDRAW, MenuItem.MENU_ADD_COMMON_WORD);
        }
        return MenuBizFactory.getMenuInfo(MenuItem.MENU_COPY, MenuItem.MENU_FAV, MenuItem.MENU_ADD_COMMON_WORD);
    }

    private MenuInfo makeForCS() {
        // When ClientUtil.isEtcClent is true, type-4 conversations offer copy alone; otherwise
        // they offer copy and favourite.
        if (ClientUtil.isEtcClent()) {
            return MenuBizFactory.getMenuInfo(MenuItem.MENU_COPY);
        }
        return MenuBizFactory.getMenuInfo(MenuItem.MENU_COPY, MenuItem.MENU_FAV);
    }

    @Override
    public void doMenuAction(int itemId, String title, YmmMsg data, MsgCard msgCard) {
        MenuBizFactory.doAction(msgCard.getContext(), data, itemId);
    }
}
