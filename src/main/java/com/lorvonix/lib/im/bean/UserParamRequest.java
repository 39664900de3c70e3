/*
 * Holds a target user id, a conversation type and a cargo id, all fixed at construction and sent
 * as they are.
 */
package com.lorvonix.lib.im.bean;

public class UserParamRequest {
    private long toUserId;
    private int conversationType;
    private long cargoId;

    public UserParamRequest(long toUserId, int conversationType, long cargoId) {
        this.toUserId = toUserId;
        this.conversationType = conversationType;
        this.cargoId = cargoId;
    }
}
