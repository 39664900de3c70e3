package com.lorvonix.lib.im.sdk.http.response.msgbody;

import com.lorvonix.lib.im.sdk.msg.msgbody.IMVideoMsgBody;

/**
 * The server form of IMVideoMsgBody, read by IMRemoteMsgDeserializer.
 */
public class IMRemoteVideoMsgBody extends IMVideoMsgBody {
}
