/*
 * Holds one driver quote record as Gson fills it, and converts lists of these records into
 * CargoModel.CargoItem rows, following the same pattern as OffshelveItem. The public parse skips
 * null entries. The private parse fills the route from startCity and endCity and the time from
 * completeTime, and uses the bargain status description as the item's status. It also copies the
 * shipper and driver names and phones, which the history mapping does not set. The truck text is
 * plain string joining rather than TradeInfoFormatter.
 */
package com.lorvonix.lib.im.trade.data;

import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;

import java.util.ArrayList;
import java.util.List;

public class QuoteRecordInfo implements IGsonBean {

    /**
     * 货运id
     */
    private long cargoId;

    /**
     * 推荐时间时间戳
     */
    private long completeTime;

    /**
     * 车长
     */
    private String truckLength;

    /**
     * 车型描述{"9.6米高栏"}
     */
    private String truckTypeDesc;

    /**
     * 吨数
     */
    private String goodsVolumeWeight;

    /**
     * 目的地
     */
    private String endCity;

    /**
     * 始发地
     */
    private String startCity;

    /**
     * 接单状态描述
     */
    private String bargainStatusDesc;
    /**
     * 接单状态
     */
    private String bargainStatus;

    /**
     * 是否是安赔专线:1安赔, 其他显示普通专线
     */
    private int securedTran;

    /**
     * 货主用户名
     */
    private String shipperUserName;
    /**
     * 货主联系方式
     */
    private String shipperTelephone;

    /**
     * 司机用户名
     */
    private String driverUserName;
    /**
     * 司机联系方式
     */
    private String driverTelephone;

    /**
     * Copied unchanged into the display item's cargo id.
     */
    public long getCargoId() {
        return cargoId;
    }

    public void setCargoId(long cargoId) {
        this.cargoId = cargoId;
    }

    /**
     * parse uses this value both for the formatted time label and as the item's raw numeric time.
     */
    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public String getTruckLength() {
        return truckLength;
    }

    public void setTruckLength(String truckLength) {
        this.truckLength = truckLength;
    }

    public String getTruckTypeDesc() {
        return truckTypeDesc;
    }

    public void setTruckTypeDesc(String truckTypeDesc) {
        this.truckTypeDesc = truckTypeDesc;
    }

    public String getGoodsVolumeWeight() {
        return goodsVolumeWeight;
    }

    public void setGoodsVolumeWeight(String goodsVolumeWeight) {
        this.goodsVolumeWeight = goodsVolumeWeight;
    }

    public String getEndCity() {
        return endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    /**
     * This description, not bargainStatus, becomes the display item's status.
     */
    public String getBargainStatusDesc() {
        return bargainStatusDesc;
    }

    public void setBargainStatusDesc(String bargainStatusDesc) {
        this.bargainStatusDesc = bargainStatusDesc;
    }

    /**
     * Not read by parse; only the description above reaches the display item.
     */
    public String getBargainStatus() {
        return bargainStatus;
    }

    public void setBargainStatus(String bargainStatus) {
        this.bargainStatus = bargainStatus;
    }

    public int getSecuredTran() {
        return securedTran;
    }

    public void setSecuredTran(int securedTran) {
        this.securedTran = securedTran;
    }

    public String getShipperTelephone() {
        return shipperTelephone;
    }

    public void setShipperTelephone(String shipperTelephone) {
        this.shipperTelephone = shipperTelephone;
    }

    public String getShipperUserName() {
        return shipperUserName;
    }

    public void setShipperUserName(String shipperUserName) {
        this.shipperUserName = shipperUserName;
    }

    public String getDriverTelephone() {
        return driverTelephone;
    }

    public void setDriverTelephone(String driverTelephone) {
        this.driverTelephone = driverTelephone;
    }

    public String getDriverUserName() {
        return driverUserName;
    }

    public void setDriverUserName(String driverUserName) {
        this.driverUserName = driverUserName;
    }

    /**
     * Null or empty input returns a new empty list instead of null, and null elements are dropped
     * with order kept.
     */
    public static List<CargoModel.CargoItem> parse(List<QuoteRecordInfo> items) {
        if (items == null || items.size() == 0) {
            return new ArrayList<>();
        }

        List<CargoModel.CargoItem> results = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            if (parse(items.get(i)) == null) {
                continue;
            } else {
                results.add(parse(items.get(i)));
            }
        }
        return results;
    }

    /**
     * Selected over the list version because the argument is a single record; null input returns
     * null.
     */
    private static CargoModel.CargoItem parse(QuoteRecordInfo quoteRecordInfo) {
        if (quoteRecordInfo == null) {
            return null;
        }
        CargoModel.CargoItem cargoInfo = new CargoModel.CargoItem();
        cargoInfo.setCargoId(quoteRecordInfo.getCargoId());
        cargoInfo.setSecuredTran(quoteRecordInfo.getSecuredTran());
        // Route text comes from the city name strings through the same formatter that
        // OffshelveItem uses.
        cargoInfo.setLocation(TradeInfoFormatter.getStartEnd(quoteRecordInfo.getStartCity(), quoteRecordInfo.getEndCity()));
        cargoInfo.setTruck(getTruckInfo(quoteRecordInfo));
        // The same fixed label prefix as the history mapping, applied to completeTime.
        cargoInfo.setTimeStr("发布时间：" + TradeInfoFormatter
                .getFormatTime(quoteRecordInfo.getCompleteTime()));
        cargoInfo.setTime(quoteRecordInfo.getCompleteTime());
        cargoInfo.setCargoStatus(quoteRecordInfo.getBargainStatusDesc());
        // The contact names and phones are copied as given, with no formatting or null checks.
        cargoInfo.setShipperName(quoteRecordInfo.getShipperUserName());
        cargoInfo.setShipperPhone(quoteRecordInfo.getShipperTelephone());
        cargoInfo.setDriverName(quoteRecordInfo.getDriverUserName());
        cargoInfo.setDriverPhone(quoteRecordInfo.getDriverTelephone());
        return cargoInfo;
    }

    /**
     * Joins the weight, the truck length and the type description with single spaces, for example
     * "5t", "9.6m" and "flatbed" give "5t 9.6m flatbed".
     */
    private static String getTruckInfo(QuoteRecordInfo quoteRecordInfo) {
        return quoteRecordInfo.getGoodsVolumeWeight() + " "
                + quoteRecordInfo.getTruckLength() + " "
                + quoteRecordInfo.getTruckTypeDesc();
    }
}
