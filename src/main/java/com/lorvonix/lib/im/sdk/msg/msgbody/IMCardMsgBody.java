/*
 * A card body that keeps its content as a string; nothing here checks that it is JSON.
 */
package com.lorvonix.lib.im.sdk.msg.msgbody;

import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgType;

/**
 * A card: its type and its content as JSON text.
 */
public class IMCardMsgBody extends IMMsgBody {
    private String type;
    private String content;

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

    /**
     * CARD is ordinal 7, the code a stored card body is kept under.
     */
    @Override
    public IMEnumMsgType getMsgType() {
        return IMEnumMsgType.CARD;
    }
}
