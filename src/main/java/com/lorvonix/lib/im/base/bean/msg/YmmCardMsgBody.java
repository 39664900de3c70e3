package com.lorvonix.lib.im.base.bean.msg;

/**
 * A card message: a card type and its JSON content, plus the parsed content object.
 */
public class YmmCardMsgBody extends YmmMsgBody {

    private String type;
    private String content;
    private transient Object bodyObj;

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

    public Object getBodyObj() {
        return bodyObj;
    }

    public void setBodyObj(Object bodyObj) {
        this.bodyObj = bodyObj;
    }

    @Override
    public String toString() {
        return "YmmCardMsgBody{type='" + type + "', content='" + content + "'}";
    }
}
