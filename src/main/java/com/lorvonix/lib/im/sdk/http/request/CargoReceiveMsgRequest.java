package com.lorvonix.lib.im.sdk.http.request;

/**
 * The same request for the cargo inbox.
 */
public class CargoReceiveMsgRequest {
    private String inboxSeqId;
    private String userId;

    public CargoReceiveMsgRequest(ReceiveMsgRequest request) {
        this.inboxSeqId = request.getInboxSeqId();
        this.userId = request.getUserId();
    }
}
