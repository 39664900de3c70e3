package com.lorvonix.lib.im.biz_cs.bean;

/**
 * The "wait" action: the queue text and the number of users ahead.
 */
public class WaitInfo extends TextInfo {
    private String waitNum;

    public String getWaitNum() {
        return waitNum;
    }
}
