package com.lorvonix.lib.im.sdk.http.response.msgbody;

import com.lorvonix.lib.im.sdk.msg.msgbody.IMFileMsgBody;

/**
 * The server form of IMFileMsgBody, read by IMRemoteMsgDeserializer.
 */
public class IMRemoteFileMsgBody extends IMFileMsgBody {
}
