package com.lorvonix.lib.im.sdk.entity;

import com.lorvonix.lib.im.sdk.msg.msgbody.IMMsgBody;

import java.util.Map;

/**
 * The stored form of a message's content (the msgbody column): sender, receiver, ext, the body and
 * its type code.
 */
public class IMRemoteMessageBodyBean {
    private String from;
    private String to;
    private Map<String, Object> ext;
    private IMMsgBody bodies;
    private int type;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public IMMsgBody getBodies() {
        return bodies;
    }

    public void setBodies(IMMsgBody bodies) {
        this.bodies = bodies;
    }

    public void setType(int type) {
        this.type = type;
    }
}
