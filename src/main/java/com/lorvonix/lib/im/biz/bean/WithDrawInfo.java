package com.lorvonix.lib.im.biz.bean;

/**
 * The body object of the "withdraw_message" command: which message of the conversation was
 * withdrawn.
 */
public class WithDrawInfo {

    private String outSeqId;

    public String getOutSeqId() {
        return outSeqId;
    }
}
