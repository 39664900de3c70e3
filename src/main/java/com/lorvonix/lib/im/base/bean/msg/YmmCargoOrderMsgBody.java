/*
 * Holds the card data of a goods message as a mostly fixed value: the constructor sets every
 * field, and only imCardGray can be changed afterwards. It reports type code 1, the same code the
 * plain text bodies report, so the type code alone does not tell it apart from them.
 */
package com.lorvonix.lib.im.base.bean.msg;

import com.lorvonix.lib.im.base.bean.YmmCargoOrderCardInnerBean;

/**
 * A cargo or order card sent as text ("is_goods_message"): route, goods, deposit and the texts for
 * the shipper's and the driver's side.
 */
public class YmmCargoOrderMsgBody extends YmmMsgBody {

    private String content;
    private int isGoodsMessage;
    private String route;
    private String goods;
    private int earnestAmount;
    private String depositStatus;
    private int serverSend;
    private int imCardGray;
    /**
     * Both card beans are kept as the references the constructor received, possibly null, and the
     * getters hand back those same references.
     */
    private YmmCargoOrderCardInnerBean shipperCard;
    private YmmCargoOrderCardInnerBean driverCard;

    public YmmCargoOrderMsgBody(String content, String route, String goods, int earnestAmount, String depositStatus,
                                int serverSend, int imCardGray, YmmCargoOrderCardInnerBean shipperCard,
                                YmmCargoOrderCardInnerBean driverCard) {
        this.content = content;
        // Fixed at 1 whatever the caller passes: there is no parameter or setter for it, so every
        // instance reads as a goods message.
        this.isGoodsMessage = 1;
        this.route = route;
        this.goods = goods;
        this.earnestAmount = earnestAmount;
        this.depositStatus = depositStatus;
        this.serverSend = serverSend;
        this.imCardGray = imCardGray;
        this.shipperCard = shipperCard;
        this.driverCard = driverCard;
    }

    @Override
    public int getMsgType() {
        // Code 1 is shared with YmmCommonTxtMsgBody, YmmSpecialTxtMsgBody and YmmTradeHintMsgBody,
        // so only the class separates these bodies.
        return 1;
    }

    public String getContent() {
        return content;
    }

    public int getIsGoodsMessage() {
        return isGoodsMessage;
    }

    public String getRoute() {
        return route;
    }

    public String getGoods() {
        return goods;
    }

    public int getEarnestAmount() {
        return earnestAmount;
    }

    public String getDepositStatus() {
        return depositStatus;
    }

    public int getServerSend() {
        return serverSend;
    }

    public int getImCardGray() {
        return imCardGray;
    }

    /**
     * The only field that can change after construction.
     */
    public void setImCardGray(int imCardGray) {
        this.imCardGray = imCardGray;
    }

    public YmmCargoOrderCardInnerBean getShipperCard() {
        return shipperCard;
    }

    public YmmCargoOrderCardInnerBean getDriverCard() {
        return driverCard;
    }
}
