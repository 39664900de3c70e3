package com.lorvonix.lib.im_biz;

import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im_biz.card.CardInfo;

/**
 * Which card shows a message.
 */
public interface CardBiz {

    CardInfo getCardInfo(YmmMsg msg);
}
