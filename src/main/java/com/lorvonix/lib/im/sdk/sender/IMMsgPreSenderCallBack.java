/*
 * Answer to IMMsgPreSender: either the message to send, or an error code and text.
 */
package com.lorvonix.lib.im.sdk.sender;

import com.lorvonix.lib.im.sdk.msg.IMMsg;

public interface IMMsgPreSenderCallBack {

    void onPreHandleSuccess(IMMsg msg);

    void onPreHandleFailed(int code, String errorMsg);
}
