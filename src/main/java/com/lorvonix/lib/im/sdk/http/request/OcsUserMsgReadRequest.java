package com.lorvonix.lib.im.sdk.http.request;

import java.util.List;

/**
 * Read marks in a customer-service conversation, per agent.
 */
public class OcsUserMsgReadRequest {
    private String fromUid;
    private String toUid;
    private int conversationType;
    private List<OcsUserReadBean> ocsUserReads;

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public void setOcsUserReads(List<OcsUserReadBean> ocsUserReads) {
        this.ocsUserReads = ocsUserReads;
    }
}
