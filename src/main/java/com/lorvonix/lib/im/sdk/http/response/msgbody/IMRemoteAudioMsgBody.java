package com.lorvonix.lib.im.sdk.http.response.msgbody;

import com.lorvonix.lib.im.sdk.msg.msgbody.IMAudioMsgBody;

/**
 * The server form of IMAudioMsgBody, read by IMRemoteMsgDeserializer.
 */
public class IMRemoteAudioMsgBody extends IMAudioMsgBody {
}
