package com.lorvonix.lib.im_biz;

import com.lorvonix.lib.im.base.bean.msg.YmmMsg;

/**
 * The quick-action button beside a message and what it does.
 */
public interface QuickActionBiz {

    /**
     * Null when the message has no quick action.
     */
    QuickActionInfo getActionInfo(YmmMsg msg);

    void doQuickAction(int actionId, YmmMsg msg, MsgCard msgCard);
}
