/*
 * Names one message by its id and its sender and receiver uids, all strings; any of them left
 * unset stays null.
 */
package com.lorvonix.lib.im.bean;

public class GetMsgGrayStatusRequest {
    private String messageId;
    private String fromUid;
    private String toUid;

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }
}
