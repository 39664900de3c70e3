package com.lorvonix.lib.im.biz_cs.bean;

/**
 * The "timeout_to_close" action: the text and the seconds left before the session closes.
 */
public class TimeoutInfo extends TextInfo {
    private String time;

    public String getTime() {
        return time;
    }
}
