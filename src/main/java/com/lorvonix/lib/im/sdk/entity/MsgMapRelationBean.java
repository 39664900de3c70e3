/*
 * Holds a pair of message ids, hxMsgId and ymmMsgId, and turns query rows into a list of ids.
 */
package com.lorvonix.lib.im.sdk.entity;

import android.database.Cursor;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息映射类
 */
public class MsgMapRelationBean {
    String hxMsgId;
    String ymmMsgId;

    /**
     * Reads only the "hxmsgid" column of each row and builds no bean objects. An empty cursor, or
     * one that cannot move to its first row, gives an empty list.
     */
    public static List<String> convertToIdList(Cursor cursor) {
        AppMethodBeat.i(261888);
        List<String> list = new ArrayList<>();
        int count = cursor.getCount();
        if (count == 0 || !cursor.moveToFirst()) {
            AppMethodBeat.o(261888);
            return list;
        }
        for (int i = 0; i < count; i++) {
            list.add(cursor.getString(cursor.getColumnIndex("hxmsgid")));
            cursor.moveToNext();
        }
        AppMethodBeat.o(261888);
        return list;
    }

    public String getHxMsgId() {
        return hxMsgId;
    }

    public void setHxMsgId(String hxMsgId) {
        this.hxMsgId = hxMsgId;
    }

    public String getYmmMsgId() {
        return ymmMsgId;
    }

    public void setYmmMsgId(String ymmMsgId) {
        this.ymmMsgId = ymmMsgId;
    }

}
