package com.lorvonix.lib.im.biz_trade.bean;

import com.lorvonix.lib.im.base.bean.YmmCargoOrderCardInnerBean;

/**
 * Builds the TradeInfo of a cargo or order card to send.
 */
public class TradeInfoBuilder {

    private final TradeInfo info = new TradeInfo();
    private boolean isShortDistanceCargo;

    public TradeInfoBuilder setRoute(String route) {
        info.route = route;
        return this;
    }

    public TradeInfoBuilder setGoods(String goods) {
        info.goods = goods;
        return this;
    }

    public TradeInfoBuilder setDeposit(int deposit) {
        info.deposit = deposit;
        return this;
    }

    public TradeInfoBuilder setDepositStatus(String depositStatus) {
        info.depositStatus = depositStatus;
        return this;
    }

    public TradeInfoBuilder setCargoId(long cargoId) {
        info.cargoId = cargoId;
        return this;
    }

    public TradeInfoBuilder setOrderId(long orderId) {
        info.orderId = orderId;
        return this;
    }

    public TradeInfoBuilder setShipperName(String shipperName) {
        info.shipperName = shipperName;
        return this;
    }

    public TradeInfoBuilder setShipperPhone(String shipperPhone) {
        info.shipperPhone = shipperPhone;
        return this;
    }

    public TradeInfoBuilder setDriverName(String driverName) {
        info.driverName = driverName;
        return this;
    }

    public TradeInfoBuilder setDriverPhone(String driverPhone) {
        info.driverPhone = driverPhone;
        return this;
    }

    public TradeInfoBuilder setTime(long time) {
        info.time = time;
        return this;
    }

    public TradeInfoBuilder setCategory(String category) {
        info.category = category;
        return this;
    }

    public TradeInfoBuilder setStatus(String status) {
        info.status = status;
        return this;
    }

    public TradeInfoBuilder setIm_card_gray(int imCardGray) {
        info.im_card_gray = imCardGray;
        return this;
    }

    public TradeInfoBuilder setShipperCard(YmmCargoOrderCardInnerBean shipperCard) {
        info.shipperCard = shipperCard;
        return this;
    }

    public TradeInfoBuilder setDriverCard(YmmCargoOrderCardInnerBean driverCard) {
        info.driverCard = driverCard;
        return this;
    }

    /**
     * Travels as the message's "isShortDistanceCargo" attribute, which the cards read.
     */
    public TradeInfoBuilder setIsShortDistanceCargo(boolean isShortDistanceCargo) {
        this.isShortDistanceCargo = isShortDistanceCargo;
        return this;
    }

    public boolean isShortDistanceCargo() {
        return isShortDistanceCargo;
    }

    public TradeInfo build() {
        return info;
    }
}
