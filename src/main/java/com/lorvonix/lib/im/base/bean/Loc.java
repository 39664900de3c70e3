package com.lorvonix.lib.im.base.bean;

/**
 * A point given by latitude and longitude.
 */
public class Loc {

    private double lat;
    private double lng;

    public Loc(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
