package com.lorvonix.lib.im.biz_trade.bean;

/**
 * Body of the server's "position" card: a titled place with its address and coordinates.
 */
public class ServerSendLocation {
    private String title;
    private String addr;
    private double lat;
    private double lng;

    public String getTitle() {
        return title;
    }

    public String getAddr() {
        return addr;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
