/*
 * Holds the last message of one conversation and turns it into ContentValues.
 * DbParser.parseLastMsgBean fills it from a message bean, and the msgtime, msgcontent, readstatus
 * and sendstatus columns it writes are the ones DbParser's cursor readers read back.
 */
package com.lorvonix.lib.im.db.entity;

import android.content.ContentValues;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class SessionLastMsgBean {
    private String conversationId;
    private long cargoId;
    private String msgContent;
    private long msgTime;
    private int readStatus;
    private int sendStatus;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getCargoId() {
        return cargoId;
    }

    public void setCargoId(long cargoId) {
        this.cargoId = cargoId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * Uses the same format as SessionGoodsBean's key, the conversation id, an underscore and the
     * cargo id. Conversation "c1" with cargo 0 gives "c1_0", so every message without cargo in
     * that conversation gets the same key.
     */
    public String getPrimaryKey() {
        AppMethodBeat.i(258501);
        String mConversationIddGoodsId = conversationId + "_" + cargoId;
        AppMethodBeat.o(258501);
        return mConversationIddGoodsId;
    }

    public ContentValues parserContentValues() {
        AppMethodBeat.i(258502);
        ContentValues values = new ContentValues();
        // msg_key is computed from the fields at call time, so it changes whenever conversationId
        // or cargoId is changed before this call.
        values.put("msg_key", getPrimaryKey());
        values.put("conversationid", conversationId);
        values.put("cargoid", cargoId);
        values.put("msgcontent", msgContent);
        values.put("msgtime", msgTime);
        values.put("readstatus", readStatus);
        values.put("sendstatus", sendStatus);
        AppMethodBeat.o(258502);
        return values;
    }
}
