/*
 * Posts an address as the JSON body of one request through the service interface that
 * ServiceManager returns. addSendAddress hands back that Call without enqueuing or running it
 * here, so the caller decides when to run it and handles the BaseResponse.
 */
package com.lorvonix.lib.im.sendpos;

import com.lorvonix.lib.commonbusiness.network.BaseResponse;
import com.lorvonix.lib.network.core.Call;
import com.lorvonix.lib.network.core.ServiceManager;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Records a place the user sent in a chat, so it can be offered again.
 */
public class SendPosModel {

    /**
     * The leading slash makes Retrofit resolve this path from the base URL's host and drop any
     * path that the base URL has.
     */
    public interface Service {
        @POST("/ymm-im-app/location/send-address")
        Call<BaseResponse> addSendAddress(@Body Address address);
    }

    public static Call<BaseResponse> addSendAddress(Address address) {
        return ServiceManager.getService(Service.class).addSendAddress(address);
    }

    public static class Address {
        private String address;
        private String addressName;
        private String provinceName;
        private String cityName;
        /**
         * A GCJ-02 pair as in IMLocationMsgBody; this body has no WGS84 field.
         */
        private double gcjLat;
        private double gcjLng;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setGcjLat(double gcjLat) {
            this.gcjLat = gcjLat;
        }

        public void setGcjLng(double gcjLng) {
            this.gcjLng = gcjLng;
        }
    }
}
