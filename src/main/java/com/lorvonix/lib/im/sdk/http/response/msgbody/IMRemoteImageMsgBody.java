package com.lorvonix.lib.im.sdk.http.response.msgbody;

import com.lorvonix.lib.im.sdk.msg.msgbody.IMImageMsgBody;

/**
 * The server form of IMImageMsgBody, read by IMRemoteMsgDeserializer.
 */
public class IMRemoteImageMsgBody extends IMImageMsgBody {
}
