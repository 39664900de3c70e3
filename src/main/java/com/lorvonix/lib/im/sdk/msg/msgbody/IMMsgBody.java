package com.lorvonix.lib.im.sdk.msg.msgbody;

import com.lorvonix.lib.im.sdk.http.response.IRemoteMsgBody;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgType;

import java.io.Serializable;

/**
 * Base of all message bodies. A body goes to the server as it is, as the content of the message.
 */
public abstract class IMMsgBody implements IRemoteMsgBody, Serializable {
    private String from;
    private String to;
    private String msgId;

    public abstract IMEnumMsgType getMsgType();

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
