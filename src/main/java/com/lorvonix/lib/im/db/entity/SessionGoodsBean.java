/*
 * Holds the goods data of one conversation and turns it into ContentValues, keyed by the
 * conversation id joined to the cargo id. DbParser.parseGoodsBean and convertGoodsBeanList fill
 * it.
 */
package com.lorvonix.lib.im.db.entity;

import android.content.ContentValues;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class SessionGoodsBean {
    private String conversationId;
    private long cargoId;
    private int unreadCount;
    private String route;
    private String cargoMessage;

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

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getCargoMessage() {
        return cargoMessage;
    }

    public void setCargoMessage(String cargoMessage) {
        this.cargoMessage = cargoMessage;
    }

    /**
     * Joins the two ids with an underscore: conversation "c1" and cargo 42 give "c1_42". A null
     * conversationId becomes the text "null", giving "null_42".
     */
    public String getPrimaryKey() {
        AppMethodBeat.i(258499);
        String mConversationIdGoodsId = conversationId + "_" + cargoId;
        AppMethodBeat.o(258499);
        return mConversationIdGoodsId;
    }

    public ContentValues parserContentValues() {
        AppMethodBeat.i(258500);
        ContentValues values = new ContentValues();
        values.put("conversationidgoodsid", getPrimaryKey());
        values.put("conversationid", conversationId);
        values.put("goodsid", cargoId);
        values.put("route", route);
        values.put("cargomessage", cargoMessage);
        values.put("goodsunreadcount",unreadCount);
        // updatetime is the wall-clock time of this call and is not stored in the bean, so each
        // call to parserContentValues yields a new value.
        values.put("updatetime",System.currentTimeMillis());
        AppMethodBeat.o(258500);
        return values;
    }
}
