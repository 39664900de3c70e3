package com.lorvonix.lib.im.sdk.http.response.msgbody;

import com.lorvonix.lib.im.sdk.msg.msgbody.IMTxtMsgBody;

/**
 * The server form of IMTxtMsgBody, read by IMRemoteMsgDeserializer.
 */
public class IMRemoteTxtMsgBody extends IMTxtMsgBody {

    public IMRemoteTxtMsgBody() {
        super(null);
    }
}
