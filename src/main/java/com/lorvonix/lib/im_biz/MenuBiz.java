package com.lorvonix.lib.im_biz;

import com.lorvonix.lib.im.base.bean.msg.YmmMsg;

/**
 * The long-press menu of a message and what its items do.
 */
public interface MenuBiz {

    /**
     * Null when the message has no menu.
     */
    MenuInfo getMenuInfo(YmmMsg msg);

    void doMenuAction(int itemId, String title, YmmMsg msg, MsgCard msgCard);
}
