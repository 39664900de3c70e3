package com.lorvonix.lib.im.base.bean;

/**
 * The extra the map's location picker is opened with.
 */
public class NavExt {

    private String cityName;
    private String orderId;

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
