/*
 * Holds an inbox row as a mutable flat bean. It can be built from a ConversationInfo or from just
 * a peer name, unread count, text and time. ConversationInfo has a constructor that takes the bean
 * back, so the two types convert field by field. Some fields, such as the recipient id, cargo text
 * and route, are filled only through setters.
 */
package com.lorvonix.lib.im.ui.easeui.model;

import com.lorvonix.lib.im.ui.messagelist.ConversationInfo;

/**
 * One conversation of the inbox as the session store holds it.
 */
public class UnReadMsg {
    /**
     * Set once in the constructor, and the getter returns the same object, so changes made through
     * the bean's setters show to every holder of this wrapper.
     */
    private MessageBean messageBean;

    public UnReadMsg(MessageBean messageBean) {
        this.messageBean = messageBean;
    }

    public MessageBean getMessageBean() {
        return messageBean;
    }

    /**
     * The peer is the "from" side; "to" is the signed-in user.
     */
    public static class MessageBean {
        /**
         * The peer's name key, and the only string field the short constructor sets.
         */
        private String fromHxName;
        private String fromUid;
        private String fromUname;
        private String fromUavatar;
        /**
         * Neither constructor fills this; only setToUid sets it.
         */
        private String toUid;
        private String memoName;
        private String opinion;
        private int unreadCount;
        private String lastMessage;
        private long msgTime;
        /**
         * Set from the send time by the ConversationInfo constructor or through setLocalTime; a
         * later setMsgTime does not move it.
         */
        private long localTime;
        private int sendState;
        private int status;
        /**
         * Stays 1 after the short constructor; the ConversationInfo constructor overwrites it with
         * the row's type.
         */
        private int conversationType = 1;
        /**
         * ConversationInfo(MessageBean) reads this field, but MessageBean(ConversationInfo) does
         * not set it, so it stays 0 unless setChatType is called.
         */
        private int chatType;
        /**
         * Copied from the row; it is 0 after the short constructor.
         */
        private long cargoId;
        private String cargoMessage;
        private String route;

        /**
         * Minimal row. Ids, names, avatar, memo and opinion stay null, the numeric fields stay 0,
         * and conversationType stays 1.
         */
        public MessageBean(String fromHxName, int unreadCount, String lastMessage, long msgTime) {
            this.fromHxName = fromHxName;
            this.unreadCount = unreadCount;
            this.lastMessage = lastMessage;
            this.msgTime = msgTime;
        }

        /**
         * Copies the row field by field. The row's content becomes lastMessage, and its chat
         * message status becomes status. toUid, chatType, cargoMessage and route are not taken
         * from info and keep their defaults until set.
         */
        public MessageBean(ConversationInfo info) {
            this.fromHxName = info.getFromHxName();
            this.fromUid = info.getFromUid();
            this.fromUname = info.getFromUname();
            this.fromUavatar = info.getFromUavatar();
            this.memoName = info.getMemoName();
            this.opinion = info.getOpinion();
            this.unreadCount = info.getUnReadCount();
            this.lastMessage = info.getContent();
            this.msgTime = info.getLastMessageSendTimestamp();
            // msgTime and localTime both start as the last message's send time, so they are equal
            // until one of them is changed.
            this.localTime = info.getLastMessageSendTimestamp();
            this.sendState = info.getSendState();
            this.status = info.getChatMessageStatus();
            this.conversationType = info.getConversationType();
            this.cargoId = info.getCargoId();
        }

        public String getFromHxName() {
            return fromHxName;
        }

        public void setFromHxName(String fromHxName) {
            this.fromHxName = fromHxName;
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

        public String getToUid() {
            return toUid;
        }

        public void setToUid(String toUid) {
            this.toUid = toUid;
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

        public void setOpinion(String opinion) {
            this.opinion = opinion;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        /**
         * The value is stored as given, and ConversationInfo copies it into its unread count when
         * it is built from this bean.
         */
        public void setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
        }

        public String getLastMessage() {
            return lastMessage;
        }

        public void setLastMessage(String lastMessage) {
            this.lastMessage = lastMessage;
        }

        public long getMsgTime() {
            return msgTime;
        }

        public void setMsgTime(long msgTime) {
            this.msgTime = msgTime;
        }

        public long getLocalTime() {
            return localTime;
        }

        public void setLocalTime(long localTime) {
            this.localTime = localTime;
        }

        public int getSendState() {
            return sendState;
        }

        public void setSendState(int sendState) {
            this.sendState = sendState;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getConversationType() {
            return conversationType;
        }

        public void setConversationType(int conversationType) {
            this.conversationType = conversationType;
        }

        public int getChatType() {
            return chatType;
        }

        public void setChatType(int chatType) {
            this.chatType = chatType;
        }

        public long getCargoId() {
            return cargoId;
        }

        public void setCargoId(long cargoId) {
            this.cargoId = cargoId;
        }

        public String getCargoMessage() {
            return cargoMessage;
        }

        public void setCargoMessage(String cargoMessage) {
            this.cargoMessage = cargoMessage;
        }

        public String getRoute() {
            return route;
        }

        public void setRoute(String route) {
            this.route = route;
        }
    }
}
