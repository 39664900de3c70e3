package com.lorvonix.lib.lib_im_service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvonix.lib.commonbusiness.merge.bean.UserId;

/**
 * One cargo and the user whose chats about it are listed. Parcelable, since the cargo list
 * fragment keeps it in its arguments.
 */
public class CargoInfoChatData implements Parcelable {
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

    protected CargoInfoChatData(Parcel in) {
        userId = new UserId(in.readLong());
        goodsId = in.readLong();
        startCityStr = in.readString();
        endCityStr = in.readString();
        cargoStatus = in.readInt();
        cargoMessage = in.readString();
    }

    public static final Creator<CargoInfoChatData> CREATOR = new Creator<CargoInfoChatData>() {
        @Override
        public CargoInfoChatData createFromParcel(Parcel in) {
            return new CargoInfoChatData(in);
        }

        @Override
        public CargoInfoChatData[] newArray(int size) {
            return new CargoInfoChatData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId == null ? 0 : userId.getId());
        dest.writeLong(goodsId);
        dest.writeString(startCityStr);
        dest.writeString(endCityStr);
        dest.writeInt(cargoStatus);
        dest.writeString(cargoMessage);
    }

    @Override
    public int describeContents() {
        return 0;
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
