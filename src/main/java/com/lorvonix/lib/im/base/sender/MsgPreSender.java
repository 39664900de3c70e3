package com.lorvonix.lib.im.base.sender;

import com.lorvonix.lib.im.base.bean.msg.YmmMsg;

/**
 * Prepares a message before it is sent, for example by uploading its file.
 */
public interface MsgPreSender {

    void preHandleMsg(YmmMsg message, MsgPreSenderCallBack callBack);
}
