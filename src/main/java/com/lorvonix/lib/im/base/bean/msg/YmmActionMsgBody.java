/*
 * Carries an action name and a raw content string as the message body. bodyObj holds a parsed form
 * of the content.
 */
package com.lorvonix.lib.im.base.bean.msg;

/**
 * A command message: an action name and its JSON content, plus the parsed content object.
 */
public class YmmActionMsgBody extends YmmMsgBody {

    private String action;
    private String content;
    /**
     * Transient, so Java serialisation and Gson's default settings skip it. toString leaves it out
     * too.
     */
    private transient Object bodyObj;

    @Override
    public int getMsgType() {
        // Type code 7 sets this body apart from audio (5), card (8) and call (9).
        return 7;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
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
        return "YmmActionMsgBody{action='" + action + "', content='" + content + "'}";
    }
}
