package com.lorvonix.lib.lib_im_service.data;

import com.lorvonix.lib.commonbusiness.merge.bean.UserId;

import java.io.Serializable;

/**
 * One cargo and the user whose chats about it are listed.
 */
public class CargoInfoChatData implements Serializable {
    private UserId userId;
    private long goodsId;
    private String startCityStr;
    private String endCityStr;
    private int cargoStatus;
    private String cargoMessage;

    public CargoInfoChatData(UserId userId, long goodsId) {
        this.userId = userId;
        this.goodsId = goodsId;
    }

    public UserId getUserId() {
        return userId;
    }

    public void setUserId(UserId userId) {
        this.userId = userId;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public String getStartCityStr() {
        return startCityStr;
    }

    public void setStartCityStr(String startCityStr) {
        this.startCityStr = startCityStr;
    }

    public String getEndCityStr() {
        return endCityStr;
    }

    public void setEndCityStr(String endCityStr) {
        this.endCityStr = endCityStr;
    }

    public int getCargoStatus() {
        return cargoStatus;
    }

    public void setCargoStatus(int cargoStatus) {
        this.cargoStatus = cargoStatus;
    }

    public String getCargoMessage() {
        return cargoMessage;
    }

    public void setCargoMessage(String cargoMessage) {
        this.cargoMessage = cargoMessage;
    }
}
