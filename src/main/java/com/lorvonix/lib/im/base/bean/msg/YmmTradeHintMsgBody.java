package com.lorvonix.lib.im.base.bean.msg;

/**
 * The local trade-safety hint shown in a chat, carried as text.
 */
public class YmmTradeHintMsgBody extends YmmMsgBody {

    private String content;

    public YmmTradeHintMsgBody(String content) {
        this.content = content;
    }

    @Override
    public int getMsgType() {
        return 1;
    }

    public String getContent() {
        return content;
    }
}
