/*
 * Location body whose six values are all fixed by the constructor, with no setters; it reports
 * type 4.
 */
package com.lorvonix.lib.im.base.bean.msg;

/**
 * A location: its coordinates (also in GCJ-02), address and title.
 */
public class YmmLocationMsgBody extends YmmMsgBody {

    private double latitude;
    private double longitude;
    private double gcjLat;
    private double gcjLng;
    private String address;
    private String addressTitle;

    /**
     * Values are stored as passed; YmmMsg.createLocationSendMsg turns null Doubles into 0 before
     * calling this.
     */
    public YmmLocationMsgBody(double latitude, double longitude, double gcjLat, double gcjLng, String address,
                              String addressTitle) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.gcjLat = gcjLat;
        this.gcjLng = gcjLng;
        this.address = address;
        this.addressTitle = addressTitle;
    }

    @Override
    public int getMsgType() {
        return 4;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getGcjLat() {
        return gcjLat;
    }

    public double getGcjLng() {
        return gcjLng;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressTitle() {
        return addressTitle;
    }

    @Override
    public String toString() {
        // Prints only the GCJ-02 pair, the address and the title; latitude and longitude are left
        // out.
        return "YmmLocationMsgBody{gcjLat=" + gcjLat + ", gcjLng=" + gcjLng + ", address='" + address
                + "', addressTitle='" + addressTitle + "'}";
    }
}
