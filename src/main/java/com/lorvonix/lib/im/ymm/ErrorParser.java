/*
 * Converts the hint and scheme of a send-failure extra between the SDK response bean and
 * ExtraData, in both directions, copying only those two fields; a null input gives null.
 */
package com.lorvonix.lib.im.ymm;

import com.lorvonix.lib.im.base.bean.ExtraData;
import com.lorvonix.lib.im.sdk.http.response.SendMsgErrorExtraBean;

public class ErrorParser {
    public static ExtraData parseToExtra(SendMsgErrorExtraBean sendExtra) {
        if (sendExtra == null) {
            return null;
        }
        // Any other ExtraData fields stay at their defaults.
        ExtraData extra = new ExtraData();
        extra.setHint(sendExtra.getHint());
        extra.setScheme(sendExtra.getScheme());
        return extra;
    }

    public static SendMsgErrorExtraBean parseToSendExtra(ExtraData extra) {
        if (extra == null) {
            return null;
        }

        SendMsgErrorExtraBean sendExtra = new SendMsgErrorExtraBean();
        sendExtra.setHint(extra.getHint());
        sendExtra.setScheme(extra.getScheme());
        return sendExtra;
    }
}
