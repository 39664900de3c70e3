package com.lorvonix.lib.im.sdk.http.response.msgbody;

import com.lorvonix.lib.im.sdk.msg.msgbody.IMCallMsgBody;

/**
 * The server form of IMCallMsgBody, read by IMRemoteMsgDeserializer.
 */
public class IMRemoteCallMsgBody extends IMCallMsgBody {
}
