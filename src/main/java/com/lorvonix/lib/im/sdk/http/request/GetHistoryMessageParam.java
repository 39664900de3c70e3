package com.lorvonix.lib.im.sdk.http.request;

/**
 * Asks for the messages between fromUid and toUid in one conversation.
 */
public class GetHistoryMessageParam {
    private String fromUid;
    private String toUid;
    private String conversationId;
    private int conversationType;
    private long cargoId;
    private String customerSource;

    public GetHistoryMessageParam(String fromUid, String toUid, String conversationId, int conversationType, long cargoId) {
        this.fromUid = fromUid;
        this.toUid = toUid;
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.cargoId = cargoId;
    }

    public void setCustomerSource(String customerSource) {
        this.customerSource = customerSource;
    }
}
