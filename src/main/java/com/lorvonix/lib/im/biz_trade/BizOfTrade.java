package com.lorvonix.lib.im.biz_trade;

import com.lorvonix.lib.im.biz.BizOfCard;
import com.lorvonix.lib.im.biz.BizOfMsg;
import com.lorvonix.lib.im.biz.bean.CardNotifyInfo;
import com.lorvonix.lib.im.biz_trade.bean.ServerSendLocation;
import com.lorvonix.lib.im.biz_trade.bean.TradeInfo;
import com.lorvonix.lib.im.biz_trade.bean.TransferMoneyInfo;
import com.lorvonix.lib.im.biz_trade.card.CardTrade;
import com.lorvonix.lib.im.biz_trade.card.CardTradeNew;
import com.lorvonix.lib.im.biz_trade.card.CardTradeSafeHint;
import com.lorvonix.lib.im.biz_trade.card.CardTransferMoney;
import com.lorvonix.lib.im.ui.chat.card.CardNotify;
import com.lorvonix.lib.im.ui.chat.card.CardServerSendLocation;
import com.lorvonix.lib.im_biz.BizBind;
import com.lorvonix.lib.im_biz.RealMsgBiz;

/**
 * Bindings of the trade messages: order cards, the trade-safety hint, transfers, server-sent
 * locations and risk warnings.
 */
public class BizOfTrade {

    public static final String CARD_GOODS = "goods";
    public static final String CARD_STEVEDORE = "cargo_stevedore";
    public static final String CARD_TRANSFER_MONEY = "transfer_accounts";
    public static final String CARD_POSITION = "position";
    public static final String CARD_RISK = "risk";

    //订单卡片（旧）
    public static final RealMsgBiz TRADE = new BizBind(BizOfCard.chat(CardTrade.GENERATOR), null, null);
    //交易安全提示
    public static final RealMsgBiz SAFE_HINT = new BizBind(BizOfCard.hint(CardTradeSafeHint.GENERATOR), null, null);
    //订单卡片
    public static final RealMsgBiz TRADE_NEW = new BizBind(BizOfCard.chat(CardTradeNew.GENERATOR), null, BizOfMsg.card(CARD_GOODS, TradeInfo.class));
    //装卸货卡片
    public static final RealMsgBiz STEVEDORE = new BizBind(BizOfCard.chat(CardTradeNew.GENERATOR), null, BizOfMsg.card(CARD_STEVEDORE, TradeInfo.class));
    //转账
    public static final RealMsgBiz TRANSFER_MONEY = new BizBind(BizOfCard.chat(CardTransferMoney.GENERATOR), null, BizOfMsg.card(CARD_TRANSFER_MONEY, TransferMoneyInfo.class));
    //服务端下发的位置
    public static final RealMsgBiz SERVER_SEND_LOCATION = new BizBind(BizOfCard.chat(CardServerSendLocation.GENERATOR), null, BizOfMsg.card(CARD_POSITION, ServerSendLocation.class));
    //风险提示
    public static final RealMsgBiz RISK = new BizBind(BizOfCard.hint(CardNotify.GENERATOR), null, BizOfMsg.card(CARD_RISK, CardNotifyInfo.class));
}
