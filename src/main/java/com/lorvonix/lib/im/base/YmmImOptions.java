/*
 * Holds the app key and whether read acknowledgement is required. Both are set once in the
 * constructor and have no setters.
 */
package com.lorvonix.lib.im.base;

/**
 * Options the IM client is initialised with.
 */
public class YmmImOptions {

    private String appkey;
    private boolean requireReadAck;

    public YmmImOptions(String appkey, boolean requireReadAck) {
        this.appkey = appkey;
        this.requireReadAck = requireReadAck;
    }

    public String getAppkey() {
        return appkey;
    }

    public boolean isRequireReadAck() {
        return requireReadAck;
    }
}
