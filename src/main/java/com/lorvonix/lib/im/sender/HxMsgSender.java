/*
 * Passes every message through unchanged and reports success to the callback at once, without
 * uploading or altering anything; with a null callback the call does nothing.
 */
package com.lorvonix.lib.im.sender;

import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.sender.MsgPreSender;
import com.lorvonix.lib.im.base.sender.MsgPreSenderCallBack;

public class HxMsgSender implements MsgPreSender {

    @Override
    public void preHandleMsg(YmmMsg message, MsgPreSenderCallBack msgPreSenderCallBack) {
        if (msgPreSenderCallBack != null) {
            msgPreSenderCallBack.onPreHandleSuccess(message);
        }
    }
}
