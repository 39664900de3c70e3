package com.lorvonix.lib.im.biz_trade.bean;

import com.lorvonix.lib.im.base.bean.YmmCargoOrderCardInnerBean;

import java.io.Serializable;

/**
 * The content of a "goods" card: a cargo ("cargo") or an order ("order") with its route, goods,
 * deposit, the two parties and the text for each side's card.
 */
public class TradeInfo implements Serializable {

    String route;
    String goods;
    int deposit;
    String depositStatus;
    long cargoId;
    long orderId;
    String shipperName;
    String shipperPhone;
    String driverName;
    String driverPhone;
    long time;
    String category;
    String status;
    int im_card_gray;
    YmmCargoOrderCardInnerBean shipperCard;
    YmmCargoOrderCardInnerBean driverCard;

    public String getRoute() {
        return route;
    }

    public String getGoods() {
        return goods;
    }

    public long getCargoId() {
        return cargoId;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getShipperName() {
        return shipperName;
    }

    public String getShipperPhone() {
        return shipperPhone;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public long getTime() {
        return time;
    }

    public String getCategory() {
        return category;
    }

    public int getIm_card_gray() {
        return im_card_gray;
    }

    public void setIm_card_gray(int imCardGray) {
        this.im_card_gray = imCardGray;
    }

    public YmmCargoOrderCardInnerBean getShipperCard() {
        return shipperCard;
    }

    public YmmCargoOrderCardInnerBean getDriverCard() {
        return driverCard;
    }
}
