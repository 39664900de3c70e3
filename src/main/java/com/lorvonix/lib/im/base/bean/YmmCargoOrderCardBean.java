package com.lorvonix.lib.im.base.bean;

/**
 * One side's part of a cargo order card as a web or Flutter page sends it.
 */
public class YmmCargoOrderCardBean {

    private String imCardAutoMessage;

    public String getImCardAutoMessage() {
        return imCardAutoMessage;
    }
}
