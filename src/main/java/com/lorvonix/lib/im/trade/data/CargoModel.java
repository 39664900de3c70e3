/*
 * Builds the requests for three cargo lists and defines the row type those lists are converted
 * into. Each query method fetches the Service interface from ServiceManager.getService and returns
 * the Call for the matching POST endpoint, with the request object as the body. The caller decides
 * when to run that Call. CargoItem is the flat display row filled by CargoInfo.parse and
 * CargoHistoryInfo.parse.
 */
package com.lorvonix.lib.im.trade.data;

import com.lorvonix.lib.commonbusiness.merge.request.PageRequest;
import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;
import com.lorvonix.lib.im.trade.request.OffShelveCargoRequest;
import com.lorvonix.lib.im.trade.request.QuoteRecordRequest;
import com.lorvonix.lib.im.trade.response.MyCargoListResp;
import com.lorvonix.lib.im.trade.response.OffShelveCargoResponse;
import com.lorvonix.lib.im.trade.response.QuoteRecordResp;
import com.lorvonix.lib.network.core.Call;
import com.lorvonix.lib.network.core.ServiceManager;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class CargoModel {

    public Call<MyCargoListResp> queryShipperPublishCargoes(PageRequest request) {
        Service service = ServiceManager.getService(Service.class);
        return service.getMyCargoList(request);
    }

    public Call<OffShelveCargoResponse> queryShipperHistoryCargoes(OffShelveCargoRequest request) {
        Service service = ServiceManager.getService(Service.class);
        return service.fetchOffShelveCargoList(request);
    }

    /**
     * Static, unlike the two shipper queries, so it needs no CargoModel instance; like them, it
     * looks the service up again on every call.
     */
    public static Call<QuoteRecordResp> queryDriverQuoteCargoes(QuoteRecordRequest request) {
        Service service = ServiceManager.getService(Service.class);
        return service.getQuoterecordList(request);
    }

    interface Service {
        @POST("/ymm-cargo-app/history/blackboard")
        Call<MyCargoListResp> getMyCargoList(@Body PageRequest request);

        @POST("/trade-notify-app/app/onlineService/myBargainList")
        Call<QuoteRecordResp> getQuoterecordList(@Body QuoteRecordRequest request);

        @POST("/ymm-cargo-app/history/expire")
        Call<OffShelveCargoResponse> fetchOffShelveCargoList(@Body OffShelveCargoRequest request);
    }

    /**
     * The display row both parsers produce. securedTran and time are set only by CargoInfo's
     * parse, and cargoStatus and the shipper fields only by CargoHistoryInfo's parse. orderId,
     * driverPhone, driverName and isShortDistanceCargo are set by neither.
     */
    public static class CargoItem implements IGsonBean {
        private long cargoId;
        private long orderId;
        private int securedTran; // 是否保证承运
        private String location;
        private String truck;
        private String timeStr;
        private String cargoStatus;
        /**
         * Raw update time copied by CargoInfo's parse; it stays 0 for items built from
         * CargoHistoryInfo.
         */
        private long time;

        private String shipperPhone;
        private String shipperName;
        private String driverPhone;
        private String driverName;

        /**
         * Gson maps fields by name, so the JSON key is "isShortDistanceCargo", while the accessors
         * are isShortDistanceCargo() and setShortDistanceCargo().
         */
        private boolean isShortDistanceCargo;

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getTruck() {
            return truck;
        }

        public void setTruck(String truck) {
            this.truck = truck;
        }

        public long getCargoId() {
            return cargoId;
        }

        public void setCargoId(long cargoId) {
            this.cargoId = cargoId;
        }

        public String getTimeStr() {
            return timeStr;
        }

        public void setTimeStr(String timeStr) {
            this.timeStr = timeStr;
        }

        public int getSecuredTran() {
            return securedTran;
        }

        public void setSecuredTran(int securedTran) {
            this.securedTran = securedTran;
        }

        public String getCargoStatus() {
            return cargoStatus;
        }

        public void setCargoStatus(String cargoStatus) {
            this.cargoStatus = cargoStatus;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getShipperPhone() {
            return shipperPhone;
        }

        public void setShipperPhone(String shipperPhone) {
            this.shipperPhone = shipperPhone;
        }

        public String getShipperName() {
            return shipperName;
        }

        public void setShipperName(String shipperName) {
            this.shipperName = shipperName;
        }

        public String getDriverPhone() {
            return driverPhone;
        }

        public void setDriverPhone(String driverPhone) {
            this.driverPhone = driverPhone;
        }

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public boolean isShortDistanceCargo() {
            return isShortDistanceCargo;
        }

        public void setShortDistanceCargo(boolean shortDistanceCargo) {
            isShortDistanceCargo = shortDistanceCargo;
        }
    }

}
