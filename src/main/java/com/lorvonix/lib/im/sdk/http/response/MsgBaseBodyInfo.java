package com.lorvonix.lib.im.sdk.http.response;

import com.lorvonix.lib.im.sdk.msg.enums.IMEnumChatType;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgType;

/**
 * The "base" of a server message: its type, typed content, and state. Field names are the wire
 * names.
 */
public class MsgBaseBodyInfo {
    private IMEnumMsgType type;
    private IRemoteMsgBody content;
    private IMEnumChatType chatType;
    private int conversationType;
    private String customerSource;
    private int msgStatus;
    private long readTime;
    private String replySeqID;
    private long timestamp;
    private int valid;

    public IMEnumMsgType getType() {
        return type;
    }

    public void setType(IMEnumMsgType type) {
        this.type = type;
    }

    public IRemoteMsgBody getContent() {
        return content;
    }

    public void setContent(IRemoteMsgBody content) {
        this.content = content;
    }

    public IMEnumChatType getChatType() {
        return chatType;
    }

    public void setChatType(IMEnumChatType chatType) {
        this.chatType = chatType;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public String getCustomerSource() {
        return customerSource;
    }

    public void setCustomerSource(String customerSource) {
        this.customerSource = customerSource;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public void setReplySeqID(String replySeqID) {
        this.replySeqID = replySeqID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }
}
