package com.lorvonix.lib.im.bean;

/**
 * All messages from this user to the signed-in one are read.
 */
public class FromUserIdRequest {
    private long fromUserId;

    public FromUserIdRequest(long fromUserId) {
        this.fromUserId = fromUserId;
    }
}
