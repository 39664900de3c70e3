package com.lorvonix.lib.im.sdk.http.request;

/**
 * Sets the valid state of the message fromUid sent to toUid with outSeqId (3: withdrawn).
 */
public class UpdateMsgStatusRequest {
    private String fromUid;
    private String toUid;
    private int conversationType;
    private String outSeqId;
    private int valid;
    private long cargoId;

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public void setOutSeqId(String outSeqId) {
        this.outSeqId = outSeqId;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public void setCargoId(long cargoId) {
        this.cargoId = cargoId;
    }
}
