/*
 * Holds one waybill's details as plain fields that callers fill through the setters and read back
 * through the getters for the order id, both addresses and the truck fields. Because the class
 * implements Serializable, Java serialization writes an instance out whole, so every field type
 * here has to stay serializable.
 */
package com.lorvonix.lib.im.ui.transfer;

import java.io.Serializable;

/**
 * The waybill a transfer was paid for.
 */
public class TransferWaybillBean implements Serializable {
    private long cargoId;
    private long orderId;
    /**
     * Address and truck values are stored exactly as given, with no check or trim, so a null that
     * is set comes back as null.
     */
    private String loadAddress;
    private String unloadAddress;
    private long orderTime;
    private String truckType;
    private String truckLength;

    public void setCargoId(long cargoId) {
        this.cargoId = cargoId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setLoadAddress(String loadAddress) {
        this.loadAddress = loadAddress;
    }

    public void setUnloadAddress(String unloadAddress) {
        this.unloadAddress = unloadAddress;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public void setTruckType(String truckType) {
        this.truckType = truckType;
    }

    public void setTruckLength(String truckLength) {
        this.truckLength = truckLength;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getLoadAddress() {
        return loadAddress;
    }

    public String getUnloadAddress() {
        return unloadAddress;
    }

    public String getTruckType() {
        return truckType;
    }

    public String getTruckLength() {
        return truckLength;
    }
}
