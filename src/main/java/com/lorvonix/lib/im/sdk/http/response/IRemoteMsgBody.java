package com.lorvonix.lib.im.sdk.http.response;

/**
 * The content of a server message. Every IMMsgBody is one, so a body read from the server is used
 * as the message body.
 */
public interface IRemoteMsgBody {
}
