/*
 * Holds a command's action name and content as plain strings, with no parsing or checks.
 */
package com.lorvonix.lib.im.sdk.msg.msgbody;

import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgType;

/**
 * A command: the action name and its content as JSON text.
 */
public class IMActionMsgBody extends IMMsgBody {
    private String action;
    private String content;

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

    /**
     * Must stay CMD: its ordinal, 6, is the code a stored body is kept under.
     */
    @Override
    public IMEnumMsgType getMsgType() {
        return IMEnumMsgType.CMD;
    }
}
