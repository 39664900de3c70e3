/*
 * Holds one conversation row and turns it into ContentValues. DbParser.parseConversationBean fills
 * it from a message bean. parserContentValues maps each field to a fixed column name, and
 * DbParser's cursor readers use those same names when reading rows back.
 */
package com.lorvonix.lib.im.db.entity;

import android.content.ContentValues;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class SessionConversationBean {
    private String conversationId;
    private int conversationType;
    private String hxId;/*环信ID*/
    private String userId;
    private int chatType;
    private int unreadCount;
    /**
     * DbParser.parseConversationBean never sets this field, so beans built there write 0 unless
     * setCargoStatus is called first.
     */
    private int cargoStatus;
    private long lastMsgTime;

    /**
     * Puts all eight fields on every call, zero values included, so an update made with these
     * values overwrites each of those columns. cargoStatus goes to the cargotransportstatus column
     * and lastMsgTime to lastmsgtime, whose names differ from the field names.
     */
    public ContentValues parserContentValues() {
        AppMethodBeat.i(258498);
        ContentValues values = new ContentValues();
        values.put("conversationid", conversationId);
        values.put("conversationtype", conversationType);
        values.put("hxid", hxId);
        values.put("userid", userId);
        values.put("chattype", chatType);
        values.put("unreadcount", unreadCount);
        values.put("cargotransportstatus", cargoStatus);
        values.put("lastmsgtime", lastMsgTime);
        AppMethodBeat.o(258498);
        return values;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public int getCargoStatus() {
        return cargoStatus;
    }

    public void setCargoStatus(int cargoStatus) {
        this.cargoStatus = cargoStatus;
    }


    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getHxId() {
        return hxId;
    }

    public void setHxId(String hxId) {
        this.hxId = hxId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
