/*
 * Describes a cargo listing as returned in JSON, with @SerializedName mapping server keys onto
 * differently named fields, and converts lists of these into CargoModel.CargoItem display rows.
 * The public parse skips null entries and hands each record to the private parse. That method
 * builds the location from startName and endName, which must already be resolved, and takes the
 * time label and the raw time from updateTime. getTruckInfo feeds truck, weight, volume and fee
 * fields to TradeInfoFormatter.Builder for one summary string. Unlike CargoHistoryInfo, no place
 * lookup happens here.
 */
package com.lorvonix.lib.im.trade.data;

import com.google.gson.annotations.SerializedName;
import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;

import java.util.ArrayList;
import java.util.List;

public class CargoInfo implements IGsonBean {

    // 货源信息
    @SerializedName("start")
    protected int start; // 出发地
    @SerializedName("end")
    protected int end; // 目的地
    /**
     * No annotation here, so Gson uses the field name "ownerId" as the JSON key, as it does for
     * startName and endName.
     */
    protected long ownerId;  // 货主ID
    /**
     * The JSON key "cargoId" fills id; likewise truckLength fills length, truckTypeSet fills
     * truckTypeList, truckWeight fills weight and cargoCapacity fills volume. A field can be
     * renamed without breaking JSON while its annotation stays; editing an annotation string
     * changes which key is read.
     */
    @SerializedName("cargoId")
    protected long id;
    @SerializedName("truckLength")
    protected double length;  //车长
    /**
     * Starts as an empty string rather than null, so it stays non-null when the payload omits the
     * key and no setter is called.
     */
    @SerializedName("truckLengthSet")
    protected String truckLengthSet = "";
    @SerializedName("truckTypeSet")
    protected String truckTypeList; //车型
    @SerializedName("securedTran")
    protected int securedTran; // 是否保证承运
    @SerializedName("updateTime")
    protected long updateTime; // 更新时间
    @SerializedName("updateTimeTag")
    private String updateTimeTag;  // 更新时间文本
    @SerializedName("weightRange")
    private String weightRange;
    @SerializedName("truckWeight")
    protected double weight;//吨位
    @SerializedName("cargoCapacity")
    protected double volume;//体积
    @SerializedName("capacityRange")
    private String capacityRange;
    @SerializedName("expectFreight")
    protected int expectFreight; // 运费
    @SerializedName("freightUnit")
    protected int freightUnit;  //运费单位

    /**
     * The private parse builds the location from this and endName rather than from the start and
     * end codes. So these names must arrive under these exact JSON keys or be set before parse, or
     * getStartEnd receives null.
     */
    private String startName;

    private String endName;

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getEndName() {
        return endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public String getTruckLengthSet() {
        return truckLengthSet;
    }

    public void setTruckLengthSet(String truckLengthSet) {
        this.truckLengthSet = truckLengthSet;
    }

    public String getTruckTypeList() {
        return truckTypeList;
    }

    public void setTruckTypeList(String truckTypeList) {
        this.truckTypeList = truckTypeList;
    }

    public int getSecuredTran() {
        return securedTran;
    }

    public void setSecuredTran(int securedTran) {
        this.securedTran = securedTran;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateTimeTag() {
        return updateTimeTag;
    }

    public void setUpdateTimeTag(String updateTimeTag) {
        this.updateTimeTag = updateTimeTag;
    }

    public String getWeightRange() {
        return weightRange;
    }

    public void setWeightRange(String weightRange) {
        this.weightRange = weightRange;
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

    public String getCapacityRange() {
        return capacityRange;
    }

    public void setCapacityRange(String capacityRange) {
        this.capacityRange = capacityRange;
    }

    public int getExpectFreight() {
        return expectFreight;
    }

    public void setExpectFreight(int expectFreight) {
        this.expectFreight = expectFreight;
    }

    public int getFreightUnit() {
        return freightUnit;
    }

    public void setFreightUnit(int freightUnit) {
        this.freightUnit = freightUnit;
    }

    /**
     * Null or empty input returns a new empty list. Each element goes through the private parse
     * twice, once for the null test and once for the add. Only null elements are left out, in
     * original order, so [a, null, b] yields two items.
     */
    public static List<CargoModel.CargoItem> parse(List<CargoInfo> list) {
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
     * Sets securedTran and time, which CargoHistoryInfo's parse leaves at 0, and leaves
     * cargoStatus and the shipper fields null.
     */
    private static CargoModel.CargoItem parse(CargoInfo info) {
        if (info == null) {
            return null;
        }
        CargoModel.CargoItem item = new CargoModel.CargoItem();
        item.setCargoId(info.getId());
        item.setSecuredTran(info.getSecuredTran());
        item.setLocation(TradeInfoFormatter.getStartEnd(info.getStartName(), info.getEndName()));
        item.setTruck(getTruckInfo(info));
        // updateTime is used twice: formatted after the "发布时间：" (publish time) label for display,
        // and as the raw value in setTime.
        item.setTimeStr("发布时间：" + TradeInfoFormatter.getFormatTime(info.getUpdateTime()));
        item.setTime(info.getUpdateTime());
        return item;
    }

    /**
     * Same builder sequence as CargoHistoryInfo.getTruckInfo, except the fee comes from
     * expectFreight and the truck types from truckTypeList.
     */
    private static String getTruckInfo(CargoInfo info) {
        TradeInfoFormatter.Builder builder = new TradeInfoFormatter.Builder()
                .setTruckLengthSet(info.getTruckLengthSet())
                .setTruckTypeSet(info.getTruckTypeList())
                .setWeight(info.getWeight())
                .setWeightRange(info.getWeightRange())
                .setCapacity(info.getVolume())
                .setCapacityRange(info.getCapacityRange())
                .setFee(info.getExpectFreight())
                .setMoneyUnit(info.getFreightUnit());
        return TradeInfoFormatter.formatIMCargoInfo(builder).toString();
    }
}
