package com.lorvonix.lib.im.base.bean.msg;

/**
 * A card message: a card type and its JSON content, plus the parsed content object.
 */
public class YmmCardMsgBody extends YmmMsgBody {

    private String type;
    private String content;
    // Public as well, so Kotlin reads it as a property; getBodyObj gives it typed to Java.
    public transient Object bodyObj;

    @Override
    public int getMsgType() {
        return 8;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @SuppressWarnings("unchecked")
    public <T> T getBodyObj() {
        return (T) bodyObj;
    }

    public void setBodyObj(Object bodyObj) {
        this.bodyObj = bodyObj;
    }

    @Override
    public String toString() {
        return "YmmCardMsgBody{type='" + type + "', content='" + content + "'}";
    }
}
