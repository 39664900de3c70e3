package com.lorvonix.lib.im.biz_driver;

import com.lorvonix.lib.im.biz.BizOfCard;
import com.lorvonix.lib.im.biz.BizOfMsg;
import com.lorvonix.lib.im.biz_trade.bean.TradeInfo;
import com.lorvonix.lib.im.biz_trade.card.CardTradeNew;
import com.lorvonix.lib.im_biz.BizBind;
import com.lorvonix.lib.im_biz.RealMsgBiz;

/**
 * Bindings of the driver-to-driver messages.
 */
public class BizOfDriver {

    public static final String CARD_SHARE_CARGO = "share_cargo_card";

    //司机间分享的货源
    public static final RealMsgBiz CARGO = new BizBind(BizOfCard.chat(CardTradeNew.GENERATOR), null, BizOfMsg.card(CARD_SHARE_CARGO, TradeInfo.class));
}
