/*
 * Asks whether an order card may open its order; orderId, userSource and userRole are set one by
 * one and stay 0 if unset.
 */
package com.lorvonix.lib.im.bean;

public class IMOrderCardVerifyRequest {
    private long orderId;
    private int userSource;
    private int userRole;

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setUserSource(int userSource) {
        this.userSource = userSource;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }
}
