package com.lorvonix.lib.im.db.entity;

import android.content.ContentValues;

/**
 * One row per chat peer in "user". commentRate is written only for a new user; SessionDao keeps a
 * stored one on update.
 */
public class SessionUserBean {
    private String userId;
    private String userName;
    private String avatar;
    private String memoName;
    private String commentRate;

    public ContentValues parserContentValues() {
        ContentValues values = new ContentValues();
        values.put("userid", userId);
        values.put("username", userName);
        values.put("avatar", avatar);
        values.put("memo_name", memoName);
        values.put("commentrate", commentRate);
        return values;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMemoName(String memoName) {
        this.memoName = memoName;
    }
}
