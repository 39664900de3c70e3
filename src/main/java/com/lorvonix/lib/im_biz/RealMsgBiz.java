package com.lorvonix.lib.im_biz;

import com.lorvonix.lib.im.base.bean.msg.MsgBiz;

/**
 * Everything the plug-in knows about one kind of message: its content, card, menu and quick
 * action.
 */
public interface RealMsgBiz<T> extends MsgBiz<T>, CardBiz, MenuBiz, QuickActionBiz {
}
