/*
 * Copies an inbox MessageBean into a list row and orders rows through compareTo. Neither
 * constructor sets schema, sort, grade or uiType, so the list code must set sort and grade before
 * sorting if rows are to be pinned. Only the peer's id, name, avatar and memo name, the unread
 * count, schema, sort and grade can be changed after construction. The rest stay as the
 * constructor set them.
 */
package com.lorvonix.lib.im.ui.messagelist;

import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg;

import java.io.Serializable;

/**
 * One row of a conversation list. Sorting puts pinned rows (higher sort, then higher grade) first,
 * then the newest message.
 */
public class ConversationInfo implements Serializable, Comparable<ConversationInfo> {

    /**
     * isDriverTeamConversation tests against this value. The search view uses the same number to
     * pick the driver-chat route.
     */
    public static final int TYPE_DRIVER_TEAM = 6;

    private String fromUid;
    private String fromUname;
    private String fromUavatar;
    private String fromHxName;
    private String memoName;
    private String content;
    private long lastMessageSendTimestamp;
    private int unReadCount;
    /**
     * Stays 1 with the empty constructor; the MessageBean constructor replaces it with the bean's
     * type.
     */
    private int conversationType = 1;
    private int chatType;
    private long cargoId;
    private int chatMessageStatus;
    private int sendState;
    private String opinion;
    private String schema;
    /**
     * sort and grade are 0 after both constructors, so rows nobody has pinned tie on them and are
     * ordered by send time alone.
     */
    private int sort;
    private int grade;
    private int uiType;

    public ConversationInfo() {
    }

    /**
     * Takes the bean's msgTime as the send time and its status as chatMessageStatus. The bean's
     * localTime, toUid, cargoMessage and route are not carried over.
     */
    public ConversationInfo(UnReadMsg.MessageBean bean) {
        this.fromUid = bean.getFromUid();
        this.fromUname = bean.getFromUname();
        this.fromUavatar = bean.getFromUavatar();
        this.fromHxName = bean.getFromHxName();
        this.memoName = bean.getMemoName();
        this.content = bean.getLastMessage();
        this.lastMessageSendTimestamp = bean.getMsgTime();
        this.unReadCount = bean.getUnreadCount();
        this.conversationType = bean.getConversationType();
        this.chatType = bean.getChatType();
        this.cargoId = bean.getCargoId();
        this.chatMessageStatus = bean.getStatus();
        this.sendState = bean.getSendState();
        this.opinion = bean.getOpinion();
    }

    public boolean isDriverTeamConversation() {
        return conversationType == TYPE_DRIVER_TEAM;
    }

    /**
     * Each step compares the other row's value with this row's, which gives descending order. For
     * example, sort 1 against 0 gives Integer.compare(0, 1) = -1, so the pinned row goes first.
     * With equal sort and grade, send times 2000 against 1000 give Long.compare(1000, 2000) = -1,
     * so the newer row leads. The result is 0 only when all three keys match.
     */
    @Override
    public int compareTo(ConversationInfo o) {
        if (sort != o.sort) {
            return Integer.compare(o.sort, sort);
        }
        if (grade != o.grade) {
            return Integer.compare(o.grade, grade);
        }
        return Long.compare(o.lastMessageSendTimestamp, lastMessageSendTimestamp);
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

    public String getFromHxName() {
        return fromHxName;
    }

    public String getMemoName() {
        return memoName;
    }

    public void setMemoName(String memoName) {
        this.memoName = memoName;
    }

    public String getContent() {
        return content;
    }

    public long getLastMessageSendTimestamp() {
        return lastMessageSendTimestamp;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getConversationType() {
        return conversationType;
    }

    public int getChatType() {
        return chatType;
    }

    public long getCargoId() {
        return cargoId;
    }

    public int getChatMessageStatus() {
        return chatMessageStatus;
    }

    public int getSendState() {
        return sendState;
    }

    public String getOpinion() {
        return opinion;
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

    /**
     * There is no getter for grade; compareTo reads the field directly.
     */
    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getUiType() {
        return uiType;
    }
}
