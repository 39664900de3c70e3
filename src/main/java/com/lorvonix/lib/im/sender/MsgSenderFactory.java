/*
 * Hands out a new pre-sender on each call: YmmMsgSender uploads file bodies first, while
 * HxMsgSender passes messages straight through.
 */
package com.lorvonix.lib.im.sender;

import com.lorvonix.lib.im.base.sender.MsgPreSender;

public class MsgSenderFactory {

    public static MsgPreSender getYMMIMMsgSender() {
        return new YmmMsgSender();
    }

    public static MsgPreSender getHXIMSender() {
        return new HxMsgSender();
    }
}
