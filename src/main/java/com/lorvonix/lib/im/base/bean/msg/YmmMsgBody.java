/*
 * Abstract base of every message body, holding the two ends and the sender's profile and context
 * fields, each with a plain getter and setter; subclasses add only getMsgType and their own
 * content. It is Serializable, so a YmmMsg's body travels with the message when it is serialized,
 * and every subclass's fields must be serializable too.
 */
package com.lorvonix.lib.im.base.bean.msg;

import java.io.Serializable;

/**
 * Common part of every message body: the two ends and the sender's profile and context.
 */
public abstract class YmmMsgBody implements Serializable {

    /**
     * Separate from YmmMsg's own from and to; nothing in these classes keeps the two in step.
     */
    private String from;
    private String to;
    private long userId;
    private String userName;
    /**
     * Not the same as YmmMsg.getUserAvatarFromExt, which reads an ext key of the same name instead
     * of this field.
     */
    private String useravatar;
    private int entrance;
    private String onlineStateClient;
    private String platform;
    private int bundleId;
    /**
     * Body-level ids, independent of YmmMsg's cargoId; all of these fields default to 0 or null
     * until they are set.
     */
    private long cargoId;
    private long orderId;

    /**
     * Type code of the message: 1 text, 2 image, 3 video, 4 location, 5 voice, 6 file, 7 action,
     * 8 card, 9 call.
     */
    public abstract int getMsgType();

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUseravatar() {
        return useravatar;
    }

    public void setUseravatar(String useravatar) {
        this.useravatar = useravatar;
    }

    public int getEntrance() {
        return entrance;
    }

    public void setEntrance(int entrance) {
        this.entrance = entrance;
    }

    public String getOnlineStateClient() {
        return onlineStateClient;
    }

    public void setOnlineStateClient(String onlineStateClient) {
        this.onlineStateClient = onlineStateClient;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getBundleId() {
        return bundleId;
    }

    public void setBundleId(int bundleId) {
        this.bundleId = bundleId;
    }

    public long getCargoId() {
        return cargoId;
    }

    public void setCargoId(long cargoId) {
        this.cargoId = cargoId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
