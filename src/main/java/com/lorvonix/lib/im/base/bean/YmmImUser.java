package com.lorvonix.lib.im.base.bean;

/**
 * An IM user as the chat screens show it.
 */
public class YmmImUser {

    private String userName;
    private String avatarUrl;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
