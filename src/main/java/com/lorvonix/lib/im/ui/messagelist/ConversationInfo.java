package com.lorvonix.lib.im.ui.messagelist;

import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg;

/**
 * One row of a conversation list: the peer, the last message and the unread count.
 */
public class ConversationInfo {
    private String fromHxName;
    private String fromUid;
    private String fromUname;
    private String fromUavatar;
    private String memoName;
    private String opinion;
    private int unReadCount;
    private String content;
    private long lastMessageSendTimestamp;
    private int sendState;
    private int chatMessageStatus;
    private int conversationType = 1;
    private long cargoId;
    private String schema;
    private int sort;

    public ConversationInfo() {
    }

    public ConversationInfo(UnReadMsg.MessageBean bean) {
        this.fromHxName = bean.getFromHxName();
        this.fromUid = bean.getFromUid();
        this.fromUname = bean.getFromUname();
        this.fromUavatar = bean.getFromUavatar();
        this.memoName = bean.getMemoName();
        this.opinion = bean.getOpinion();
        this.unReadCount = bean.getUnreadCount();
        this.content = bean.getLastMessage();
        this.lastMessageSendTimestamp = bean.getMsgTime();
        this.sendState = bean.getSendState();
        this.chatMessageStatus = bean.getStatus();
        this.conversationType = bean.getConversationType();
        this.cargoId = bean.getCargoId();
    }

    public String getFromHxName() {
        return fromHxName;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getFromUname() {
        return fromUname;
    }

    public void setFromUname(String fromUname) {
        this.fromUname = fromUname;
    }

    public String getFromUavatar() {
        return fromUavatar;
    }

    public void setFromUavatar(String fromUavatar) {
        this.fromUavatar = fromUavatar;
    }

    public String getMemoName() {
        return memoName;
    }

    public void setMemoName(String memoName) {
        this.memoName = memoName;
    }

    public String getOpinion() {
        return opinion;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getContent() {
        return content;
    }

    public long getLastMessageSendTimestamp() {
        return lastMessageSendTimestamp;
    }

    public int getSendState() {
        return sendState;
    }

    public int getChatMessageStatus() {
        return chatMessageStatus;
    }

    public int getConversationType() {
        return conversationType;
    }

    public long getCargoId() {
        return cargoId;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
