package com.lorvonix.lib.im.sdk.http.request;

/**
 * Asks for the user's inbox after the cursor inboxSeqId.
 */
public class ReceiveMsgRequest {
    private String inboxSeqId;
    private String userId;

    public String getInboxSeqId() {
        return inboxSeqId;
    }

    public void setInboxSeqId(String inboxSeqId) {
        this.inboxSeqId = inboxSeqId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
