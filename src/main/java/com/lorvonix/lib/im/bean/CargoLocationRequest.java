/*
 * Holds a cargo id and an order id, both fixed at construction, with no getters.
 */
package com.lorvonix.lib.im.bean;

public class CargoLocationRequest {
    private long cargoId;
    private long orderId;

    public CargoLocationRequest(long cargoId, long orderId) {
        this.cargoId = cargoId;
        this.orderId = orderId;
    }
}
