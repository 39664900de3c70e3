package com.lorvonix.lib.im.bean;

/**
 * All messages about this cargo from this user to the signed-in one are read.
 */
public class FromUserIdCargoRequest {
    private long fromUserId;
    private long cargoId;

    public FromUserIdCargoRequest(long fromUserId, long cargoId) {
        this.fromUserId = fromUserId;
        this.cargoId = cargoId;
    }
}
