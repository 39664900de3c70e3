/*
 * Holds a place fixed at construction: there are getters only, so a changed place needs a new
 * body.
 */
package com.lorvonix.lib.im.sdk.msg.msgbody;

import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgType;

/**
 * A place: WGS84 and GCJ-02 coordinates, a title and an address.
 */
public class IMLocationMsgBody extends IMMsgBody {
    /**
     * The WGS84 pair; the GCJ-02 pair below is passed in separately, and nothing here converts one
     * into the other.
     */
    private double latitude;
    private double longitude;
    private double gcjLat;
    private double gcjLng;
    private String title;
    private String address;

    /**
     * Arguments run latitude, longitude, GCJ latitude, GCJ longitude; IMRemoteLocationMsgBody
     * passes zeros and nulls, so any of them may be 0 or null.
     */
    public IMLocationMsgBody(double latitude, double longitude, double gcjLat, double gcjLng, String title, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.gcjLat = gcjLat;
        this.gcjLng = gcjLng;
        this.title = title;
        this.address = address;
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

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    /**
     * LOCATION, ordinal 3.
     */
    @Override
    public IMEnumMsgType getMsgType() {
        return IMEnumMsgType.LOCATION;
    }
}
