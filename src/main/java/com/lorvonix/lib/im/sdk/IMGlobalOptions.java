package com.lorvonix.lib.im.sdk;

/**
 * Settings handed to IMChatClient.init: the app key, the signed-in user and whether read acks are
 * wanted.
 */
public class IMGlobalOptions {
    private String appKey;
    private String userId;
    private boolean requireAck;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }
}
