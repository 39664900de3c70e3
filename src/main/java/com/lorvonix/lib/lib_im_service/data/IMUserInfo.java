package com.lorvonix.lib.lib_im_service.data;

import java.io.Serializable;

/**
 * A user as the session store and the server know it: ids, name and avatar.
 */
public class IMUserInfo implements Serializable {
    private String strId;
    private String name;
    private String avatar;
    private long id;

    public IMUserInfo() {
    }

    public IMUserInfo(String strId, String name, String avatar, long id) {
        this.strId = strId;
        this.name = name;
        this.avatar = avatar;
        this.id = id;
    }

    public String getStrId() {
        return strId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
