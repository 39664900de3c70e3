package com.lorvonix.lib.lib_im_service.data;

/**
 * A system (non-player) account whose messages show in the inbox, stored by IMCookies.
 */
public class NonPlayerBean {
    private String userId;
    private String userName;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }
}
