package com.lorvonix.lib.im.sdk.http.response.msgbody;

import com.lorvonix.lib.im.sdk.msg.msgbody.IMActionMsgBody;

/**
 * The server form of IMActionMsgBody, read by IMRemoteMsgDeserializer.
 */
public class IMRemoteActionMsgBody extends IMActionMsgBody {
}
