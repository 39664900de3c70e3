/*
 * Wraps user-typed text as a type-1 body; the content is stored as given, may be null, and is
 * printed by toString.
 */
package com.lorvonix.lib.im.base.bean.msg;

/**
 * Plain text typed by a user.
 */
public class YmmCommonTxtMsgBody extends YmmMsgBody {

    private String content;

    public YmmCommonTxtMsgBody(String content) {
        this.content = content;
    }

    @Override
    public int getMsgType() {
        return 1;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "YmmCommonTxtMsgBody{content='" + content + "'}";
    }
}
