package com.lorvonix.lib.im.sdk.http.response;

/**
 * The data of a send answer: the message's outSeqId and server time when it was taken, a hint and
 * scheme when it was refused.
 */
public class SendMsgResponseData {
    private String outSeqId;
    private long timestamp;
    private String hint;
    private String scheme;

    public String getOutSeqId() {
        return outSeqId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public SendMsgErrorExtraBean generateExtraBean() {
        SendMsgErrorExtraBean extra = new SendMsgErrorExtraBean();
        extra.setHint(hint);
        extra.setScheme(scheme);
        return extra;
    }
}
