package com.lorvonix.lib.im.sdk.http.request;

import java.util.List;

/**
 * fromUid has read the messages toUid sent with these outSeqIds.
 */
public class MsgReadRequest {
    private String fromUid;
    private String toUid;
    private int conversationType;
    private long cargoId;
    private List<String> outSeqIds;

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public void setCargoId(long cargoId) {
        this.cargoId = cargoId;
    }

    public void setOutSeqIds(List<String> outSeqIds) {
        this.outSeqIds = outSeqIds;
    }
}
