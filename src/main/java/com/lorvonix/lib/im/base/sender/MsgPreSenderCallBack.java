package com.lorvonix.lib.im.base.sender;

import com.lorvonix.lib.im.base.bean.msg.YmmMsg;

public interface MsgPreSenderCallBack {

    /**
     * msg is the message to send, possibly changed by the pre-sender.
     */
    void onPreHandleSuccess(YmmMsg msg);

    void onPreHandleFailed(int errorCode, String msg);
}
