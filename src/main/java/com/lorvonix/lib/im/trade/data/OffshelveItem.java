/*
 * Describes one cargo entry from the shipper's history list as Gson fills it, and turns a list of
 * these entries into CargoModel.CargoItem rows for display. The public static parse walks the
 * list, skips null entries and hands each one to the private parse. That private parse copies the
 * id and secured-route flag, builds the route text from the start and end names, formats the
 * publish time and uses the delete reason as the item's status. The truck line comes from
 * getTruckInfo, which loads a TradeInfoFormatter.Builder and formats it. No state is shared, and
 * each call reads only its argument.
 */
package com.lorvonix.lib.im.trade.data;

import com.google.gson.annotations.SerializedName;
import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;

import java.util.ArrayList;
import java.util.List;

public class OffshelveItem implements IGsonBean {

    /**
     * Copied unchanged into the display item's cargo id by parse.
     */
    private long cargoId;

    /**
     * Kept only on this bean; parse does not copy it into the display item.
     */
    private String cargoUserId;

    /**
     * 手动刷转运时间
     */
    private long manualTime;

    /**
     * 被联系次数
     */
    private int calledNum;

    /**
     * 是否已收藏
     */
    private int isCollected;

    /**
     * 安赔专线标志,1安赔, 其他显示普通专线
     */
    private int securedTran;

    /**
     * 是否为零担货源:0否；1是
     */
    private int lclCargo;

    /**
     * 是否过期货；0否；1是，默认0
     */
    private int expireCargoFlag = 0;

    /**
     * 重量
     */
    @SerializedName("weightRange")
    private String weightRange;

    /**
     * 容量
     */
    @SerializedName("capacityRange")
    private String capacityRange;

    /**
     * 货物描述信息
     */
    @SerializedName("cargoName")
    private String cargoName;

    /**
     * 出发省市区
     */
    private int start;

    /**
     * 到达地省市区
     */
    private int end;

    /**
     * 始发地
     */
    private String startName;

    /**
     * 目的地
     */
    private String endName;


    /**
     * 车辆长度
     */
    private String truckLengthSet;

    /**
     * 车型，已废弃
     */
    @Deprecated
    private int truckType;

    /**
     * 车型
     */
    private String truckTypeSet;

    /**
     * 车辆载重-吨
     */
    private double truckWeight;

    /**
     * 货物量方-方
     */
    private double cargoCapacity;

    /**
     * 期望价格-元
     */
    private int expectFreight;

    /**
     * 运费单位-运费来自新货源-元
     */
    private int freightUnit;

    /**
     * 最小承重
     */
    private double minWeight;

    /**
     * 最大承重
     */
    private double maxWeight;

    /**
     * 最小承方
     */
    private double minCapacity;

    /**
     * 最大承方
     */
    private double maxCapacity;

    /**
     * 历史货源删除原因
     */
    @SerializedName("deleteReason")
    public String deleteReason;

    /**
     * Read by parse as the display item's cargo status text.
     */
    public String getDeleteReason() {
        return deleteReason;
    }

    public void setDeleteReason(String deleteReason) {
        this.deleteReason = deleteReason;
    }

    public long getCargoId() {
        return cargoId;
    }

    public void setCargoId(long cargoId) {
        this.cargoId = cargoId;
    }

    public String getCargoUserId() {
        return cargoUserId;
    }

    public void setCargoUserId(String cargoUserId) {
        this.cargoUserId = cargoUserId;
    }

    /**
     * parse uses this one value twice: formatted for the time label and raw as the item's numeric
     * time.
     */
    public long getManualTime() {
        return manualTime;
    }

    public void setManualTime(long manualTime) {
        this.manualTime = manualTime;
    }

    public int getCalledNum() {
        return calledNum;
    }

    public void setCalledNum(int calledNum) {
        this.calledNum = calledNum;
    }

    public int getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    public int getSecuredTran() {
        return securedTran;
    }

    public void setSecuredTran(int securedTran) {
        this.securedTran = securedTran;
    }

    /**
     * Not read by parse; it only carries the flag from the response.
     */
    public int getExpireCargoFlag() {
        return expireCargoFlag;
    }

    public void setExpireCargoFlag(int expireCargoFlag) {
        this.expireCargoFlag = expireCargoFlag;
    }

    public String getWeightRange() {
        return weightRange;
    }

    public void setWeightRange(String weightRange) {
        this.weightRange = weightRange;
    }

    public String getCapacityRange() {
        return capacityRange;
    }

    public void setCapacityRange(String capacityRange) {
        this.capacityRange = capacityRange;
    }

    public String getCargoName() {
        return cargoName;
    }

    public void setCargoName(String cargoName) {
        this.cargoName = cargoName;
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

    public String getTruckLengthSet() {
        return truckLengthSet;
    }

    public void setTruckLengthSet(String truckLengthSet) {
        this.truckLengthSet = truckLengthSet;
    }

    public int getTruckType() {
        return truckType;
    }

    public void setTruckType(int truckType) {
        this.truckType = truckType;
    }

    public String getTruckTypeSet() {
        return truckTypeSet;
    }

    public void setTruckTypeSet(String truckTypeSet) {
        this.truckTypeSet = truckTypeSet;
    }

    public double getTruckWeight() {
        return truckWeight;
    }

    public void setTruckWeight(double truckWeight) {
        this.truckWeight = truckWeight;
    }

    public double getCargoCapacity() {
        return cargoCapacity;
    }

    public void setCargoCapacity(double cargoCapacity) {
        this.cargoCapacity = cargoCapacity;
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

    public int getLclCargo() {
        return lclCargo;
    }

    public void setLclCargo(int lclCargo) {
        this.lclCargo = lclCargo;
    }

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

    public double getMinWeight() {
        return minWeight;
    }

    public void setMinWeight(double minWeight) {
        this.minWeight = minWeight;
    }

    public double getMaxWeight() {
        return maxWeight;
    }

    public void setMaxWeight(double maxWeight) {
        this.maxWeight = maxWeight;
    }

    public double getMinCapacity() {
        return minCapacity;
    }

    public void setMinCapacity(double minCapacity) {
        this.minCapacity = minCapacity;
    }

    public double getMaxCapacity() {
        return maxCapacity;
    }

    public void setMaxCapacity(double maxCapacity) {
        this.maxCapacity = maxCapacity;
    }

    /**
     * Null or empty input gives a new empty list rather than null, so the result can go straight
     * to a callback's onSuccess.
     */
    public static List<CargoModel.CargoItem> parse(List<OffshelveItem> items) {
        if (items == null || items.size() == 0) {
            return new ArrayList<>();
        }

        List<CargoModel.CargoItem> results = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            // Null elements are skipped and order is kept, so for input [a, null, b] the result
            // holds two items, built from a and b in that order.
            if (parse(items.get(i)) == null) {
                continue;
            } else {
                results.add(parse(items.get(i)));
            }
        }
        return results;
    }

    /**
     * Overload resolution picks this version when the argument is a single OffshelveItem rather
     * than a List. Null returns null, which the list version filters out.
     */
    private static CargoModel.CargoItem parse(OffshelveItem offshelveItem) {
        if (offshelveItem == null) {
            return null;
        }
        CargoModel.CargoItem cargoInfo = new CargoModel.CargoItem();
        cargoInfo.setCargoId(offshelveItem.getCargoId());
        cargoInfo.setSecuredTran(offshelveItem.getSecuredTran());
        // The route uses the name strings only; the int start and end codes are not read here.
        cargoInfo.setLocation(TradeInfoFormatter.getStartEnd(offshelveItem.getStartName(), offshelveItem.getEndName()));
        cargoInfo.setTruck(getTruckInfo(offshelveItem));
        // A fixed label is prefixed to the formatted manualTime, while the next line also keeps
        // the raw value, so the item carries both display text and a sortable number.
        cargoInfo.setTimeStr("发布时间：" + TradeInfoFormatter
                .getFormatTime(offshelveItem.getManualTime()));
        cargoInfo.setTime(offshelveItem.getManualTime());
        // For history entries the delete reason takes the status slot that QuoteRecordInfo fills
        // with its bargain status description.
        cargoInfo.setCargoStatus(offshelveItem.getDeleteReason());
        return cargoInfo;
    }

    /**
     * 车型、车长、吨数、体积、运费
     */
    private static String getTruckInfo(OffshelveItem offshelveItem) {

        // Only the set-based truck length and type, weight and weight range, capacity and capacity
        // range, fee and money unit reach the builder. The deprecated int truckType and the min
        // and max weight and capacity fields are not passed.
        TradeInfoFormatter.Builder builder = new TradeInfoFormatter.Builder();

        builder
                .setTruckLengthSet(offshelveItem.getTruckLengthSet())
                .setTruckTypeSet(offshelveItem.getTruckTypeSet())
                .setWeight(offshelveItem.getTruckWeight())
                .setWeightRange(offshelveItem.getWeightRange())
                .setCapacity(offshelveItem.getCargoCapacity())
                .setCapacityRange(offshelveItem.getCapacityRange())
                .setFee(offshelveItem.getExpectFreight())
                .setMoneyUnit(offshelveItem.getFreightUnit());

        // formatIMCargoInfo decides the layout and separators; this method only converts its
        // result to a String with toString.
        return TradeInfoFormatter.formatIMCargoInfo(builder).toString();
    }
}
