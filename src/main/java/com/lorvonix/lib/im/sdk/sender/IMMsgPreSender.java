package com.lorvonix.lib.im.sdk.sender;

import com.lorvonix.lib.im.sdk.msg.IMMsg;

/**
 * Prepares a message before it is sent (uploads, checks); the callback gets the message to send.
 */
public interface IMMsgPreSender {

    void preHandleMsg(IMMsg message, IMMsgPreSenderCallBack callBack);
}
