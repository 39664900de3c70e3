/*
 * Holds a user id, a cargo id and an order id, all fixed at construction, for a call-strategy
 * query.
 */
package com.lorvonix.lib.im.bean;

public class PhoneCallStrategyRequest {
    private long userId;
    private long cargoId;
    private long orderId;

    public PhoneCallStrategyRequest(long userId, long cargoId, long orderId) {
        this.userId = userId;
        this.cargoId = cargoId;
        this.orderId = orderId;
    }
}
