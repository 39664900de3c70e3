/*
 * Carries one chat side's numeric id, IM string id, name and avatar. It can be filled in three
 * ways: empty and then set through the setters, built from an IMUserInfo, or overwritten by
 * copyFrom. It is Serializable, so every field must stay a serialisable type.
 */
package com.lorvonix.lib.im.bean;

import com.lorvonix.lib.lib_im_service.data.IMUserInfo;

import java.io.Serializable;

/**
 * One side of a chat: user id, IM id (strId), name and avatar.
 */
public class UserInfo implements Serializable {
    private long id;
    private String strId;
    private String name;
    private String avatar;

    public UserInfo() {
    }

    /**
     * Reads four getters of info, so a null info throws NullPointerException.
     */
    public UserInfo(IMUserInfo info) {
        this.id = info.getId();
        this.strId = info.getStrId();
        this.name = info.getName();
        this.avatar = info.getAvatar();
    }

    /**
     * Overwrites this object in place rather than making a new one, so every holder of this
     * reference sees the new values; a null other throws.
     */
    public void copyFrom(UserInfo other) {
        this.id = other.id;
        this.strId = other.strId;
        this.name = other.name;
        this.avatar = other.avatar;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    /**
     * The IM account of the user, which is the string id.
     */
    public String getUserIMId() {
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
}
