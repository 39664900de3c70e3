package com.lorvonix.lib.im.sdk.http.response.msgbody;

import com.lorvonix.lib.im.sdk.msg.msgbody.IMCardMsgBody;

/**
 * The server form of IMCardMsgBody: IMRemoteCardBodyDeserializer reads and writes its content as
 * JSON rather than as text.
 */
public class IMRemoteCardMsgBody extends IMCardMsgBody {
}
