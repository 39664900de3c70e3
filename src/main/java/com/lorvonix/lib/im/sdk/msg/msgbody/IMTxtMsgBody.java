/*
 * Holds text fixed at construction; IMRemoteTxtMsgBody starts it as null.
 */
package com.lorvonix.lib.im.sdk.msg.msgbody;

import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgType;

public class IMTxtMsgBody extends IMMsgBody {
    private String content;

    public IMTxtMsgBody(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public IMEnumMsgType getMsgType() {
        return IMEnumMsgType.TXT;
    }

    /**
     * Prints the content in full; a null content shows as content='null'.
     */
    @Override
    public String toString() {
        return "IMTxtMsgBody{content='" + content + "'}";
    }
}
