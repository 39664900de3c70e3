package com.lorvonix.lib.im.biz.bean;

/**
 * The body object of a "notify" card: a title and a message.
 */
public class CardNotifyInfo {

    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
