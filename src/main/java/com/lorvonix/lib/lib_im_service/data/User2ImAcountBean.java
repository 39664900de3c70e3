package com.lorvonix.lib.lib_im_service.data;

/**
 * A user and the IM account messages to them go to.
 */
public class User2ImAcountBean {
    private long userId;
    private String imUserName;

    public User2ImAcountBean(long userId, String imUserName) {
        this.userId = userId;
        this.imUserName = imUserName;
    }

    public long getUserId() {
        return userId;
    }

    public String getImUserName() {
        return imUserName;
    }
}
