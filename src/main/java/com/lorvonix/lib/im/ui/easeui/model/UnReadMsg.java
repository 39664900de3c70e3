package com.lorvonix.lib.im.ui.easeui.model;

import com.lorvonix.lib.im.ui.messagelist.ConversationInfo;

import java.io.Serializable;

/**
 * One cached conversation of the session store: the last message of a peer with its unread count.
 */
public class UnReadMsg implements Serializable {

    private MessageBean messageBean;

    public UnReadMsg(MessageBean messageBean) {
        this.messageBean = messageBean;
    }

    public MessageBean getMessageBean() {
        return messageBean;
    }

    /**
     * A row of the session store (session, user, last_msg and goods tables joined).
     */
    public static class MessageBean implements Serializable {
        private String fromHxName;
        private int unreadCount;
        private String lastMessage;
        private long msgTime;
        private long localTime;
        private long cargoId;
        private String cargoMessage;
        private String route;
        private int conversationType;
        private int chatType;
        private String fromUavatar;
        private String fromUid;
        private String fromUname;
        private String toUid;
        private String opinion;
        private String memoName;
        // 0: sending, 1: sent, 2: send failed
        private int sendState;
        // 1: unread by the peer, 2: read by the peer
        private int status;

        public MessageBean(String fromHxName, int unreadCount, String lastMessage, long msgTime) {
            this.fromHxName = fromHxName;
            this.unreadCount = unreadCount;
            this.lastMessage = lastMessage;
            this.msgTime = msgTime;
        }

        /**
         * Takes the peer and the last message of a list row back into a store row.
         */
        public MessageBean(ConversationInfo info) {
            this(info.getFromHxName(), info.getUnReadCount(), info.getContent(), info.getLastMessageSendTimestamp());
            this.localTime = info.getLastMessageSendTimestamp();
            this.cargoId = info.getCargoId();
            this.conversationType = info.getConversationType();
            this.chatType = info.getChatType();
            this.fromUavatar = info.getFromUavatar();
            this.fromUid = info.getFromUid();
            this.fromUname = info.getFromUname();
            this.opinion = info.getOpinion();
            this.memoName = info.getMemoName();
            this.sendState = info.getSendState();
            this.status = info.getChatMessageStatus();
        }

        public String getFromHxName() {
            return fromHxName;
        }

        public void setFromHxName(String fromHxName) {
            this.fromHxName = fromHxName;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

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

        public String getFromUavatar() {
            return fromUavatar;
        }

        public void setFromUavatar(String fromUavatar) {
            this.fromUavatar = fromUavatar;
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

        public String getToUid() {
            return toUid;
        }

        public void setToUid(String toUid) {
            this.toUid = toUid;
        }

        public String getOpinion() {
            return opinion;
        }

        public void setOpinion(String opinion) {
            this.opinion = opinion;
        }

        public String getMemoName() {
            return memoName;
        }

        public void setMemoName(String memoName) {
            this.memoName = memoName;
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
    }
}
