/*
 * Converts cargo-history records received as JSON beans into CargoModel.CargoItem display rows.
 * The public parse walks a list and hands each non-null record to the private parse. That method
 * resolves the start and end place codes to full names through a PlaceManager shared by the class,
 * formats the creation time, maps the type code to a status label and copies the contact fields.
 * getTruckInfo passes the truck, weight, volume and fee fields through TradeInfoFormatter.Builder
 * to produce one summary string.
 */
package com.lorvonix.lib.im.trade.data;

import com.lorvonix.lib.commonbusiness.merge.bean.UserId;
import com.lorvonix.lib.commonbusiness.ymmbase.place.PlaceManager;
import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class CargoHistoryInfo implements IGsonBean {
    /**
     * Static, so Gson neither reads nor writes it. It is created once at class initialization from
     * ContextUtil.get(), so that context must already be available the first time this class is
     * touched, including when Gson first builds an instance.
     */
    private static PlaceManager placeManager = PlaceManager.getInstance(ContextUtil.get());
    private long cargoId;
    private long ownerId;
    private UserId userId;
    /**
     * Place codes, not names; the private parse turns them into text with
     * placeManager.getFullName.
     */
    private int start; // 出发地
    private int end; // 目的地
    private double weight;//吨位
    private double volume;//体积
    private String mWeightRange;
    private String mCapacityRange;
    private String truckLengthSet; //车长
    private String truckTypeSetStr;
    private String cargoName;

    private int conveyFee; // 运费
    private int freightUnit;  //运费单位
    /**
     * Defaults to 1, and Gson keeps that default through the implicit no-arg constructor, so a
     * record whose JSON lacks this key shows as "发布中" (publishing).
     */
    private int type = 1; //货源状态

    private String contactName;
    private String contactNumber;
    private long createTime;

    public long getCargoId() {
        return cargoId;
    }

    public void setCargoId(long cargoId) {
        this.cargoId = cargoId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public UserId getUserId() {
        return userId;
    }

    public void setUserId(UserId userId) {
        this.userId = userId;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public String getmWeightRange() {
        return mWeightRange;
    }

    public void setmWeightRange(String mWeightRange) {
        this.mWeightRange = mWeightRange;
    }

    public String getmCapacityRange() {
        return mCapacityRange;
    }

    public void setmCapacityRange(String mCapacityRange) {
        this.mCapacityRange = mCapacityRange;
    }

    public String getTruckLengthSet() {
        return truckLengthSet;
    }

    public void setTruckLengthSet(String truckLengthSet) {
        this.truckLengthSet = truckLengthSet;
    }

    public String getTruckTypeSetStr() {
        return truckTypeSetStr;
    }

    public void setTruckTypeSetStr(String truckTypeSetStr) {
        this.truckTypeSetStr = truckTypeSetStr;
    }

    public String getCargoName() {
        return cargoName;
    }

    public void setCargoName(String cargoName) {
        this.cargoName = cargoName;
    }

    public int getConveyFee() {
        return conveyFee;
    }

    public void setConveyFee(int conveyFee) {
        this.conveyFee = conveyFee;
    }

    public int getFreightUnit() {
        return freightUnit;
    }

    public void setFreightUnit(int freightUnit) {
        this.freightUnit = freightUnit;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    /**
     * Never returns null: null or empty input gives a new empty list. Each entry is converted once
     * for the null test and again for the add, so the stored item is the second, separate
     * CargoItem. Null entries are dropped and order is kept, so [a, null, b] yields two items.
     */
    public static List<CargoModel.CargoItem> parse(List<CargoHistoryInfo> list) {
        if (list == null || list.size() == 0) {
            return new ArrayList<>();
        }

        List<CargoModel.CargoItem> infos = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (parse(list.get(i)) != null) {
                infos.add(parse(list.get(i)));
            }
        }
        return infos;
    }

    /**
     * Returns null only for a null record. It sets cargoStatus and the shipper fields but not
     * securedTran or time, which stay 0 on the item.
     */
    private static CargoModel.CargoItem parse(CargoHistoryInfo info) {
        if (info == null) {
            return null;
        }
        CargoModel.CargoItem item = new CargoModel.CargoItem();
        item.setCargoId(info.getCargoId());
        item.setLocation(TradeInfoFormatter.getStartEnd(placeManager.getFullName(info.getStart()),
                placeManager.getFullName(info.getEnd())));
        item.setTruck(getTruckInfo(info));
        // The label "发布时间：" means "publish time:" and is followed by createTime as formatted by
        // TradeInfoFormatter.
        item.setTimeStr("发布时间：" + TradeInfoFormatter.getFormatTime(info.getCreateTime()));
        // Only 0 maps to "已下线" (offline); 1, 2 or any other value gives "发布中" (publishing).
        item.setCargoStatus(info.getType() == 0 ? "已下线" : "发布中");
        item.setShipperName(info.getContactName());
        item.setShipperPhone(info.getContactNumber());
        return item;
    }

    /**
     * Passes both the numeric weight and volume and their range strings, plus the fee with its
     * unit code; the formatter decides how these combine, and toString() turns its result into the
     * row's truck text.
     */
    private static String getTruckInfo(CargoHistoryInfo info) {
        TradeInfoFormatter.Builder builder = new TradeInfoFormatter.Builder()
                .setTruckLengthSet(info.getTruckLengthSet())
                .setTruckTypeSet(info.getTruckTypeSetStr())
                .setWeight(info.getWeight())
                .setWeightRange(info.getmWeightRange())
                .setCapacity(info.getVolume())
                .setCapacityRange(info.getmCapacityRange())
                .setFee(info.getConveyFee())
                .setMoneyUnit(info.getFreightUnit());
        return TradeInfoFormatter.formatIMCargoInfo(builder).toString();
    }
}
