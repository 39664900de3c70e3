package com.lorvonix.lib.im.sdk.http.response.msgbody;

import com.lorvonix.lib.im.sdk.msg.msgbody.IMLocationMsgBody;

/**
 * The server form of IMLocationMsgBody, read by IMRemoteMsgDeserializer.
 */
public class IMRemoteLocationMsgBody extends IMLocationMsgBody {

    public IMRemoteLocationMsgBody() {
        super(0, 0, 0, 0, null, null);
    }
}
