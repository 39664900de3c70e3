/*
 * Support for withdrawing IM messages. It decides whether a sent message may still be withdrawn,
 * asks IMManager to change its status, and applies a withdrawal to the local copy. That last step
 * keeps stored data, last-message summaries and chat listeners in step.
 */
package com.lorvonix.lib.im.util;

import android.content.Context;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.biz.configcenter.service.ConfigCenterService;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.manager.CargoLastMsgManager;
import com.lorvonix.lib.im.sdk.util.MsgIdGenerator;
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher;
import com.lorvonix.lib.im.ui.easeui.R;

public class WithDrawUtil {
    public static int WITHDRAW_CODE = 3;
    public static String KEY_MSG_WITHDRAW_TIME = "withdraw_local_time";

    public static boolean canWithDraw(YmmMsg withDrawMsg) {
        AppMethodBeat.i(260316);
        // True only if all of these hold: this side sent the message, its conversation type is 1,
        // 10001 or 6, its message time is positive, it was sent locally less than the configured
        // expiry ago (key im_withdraw_expire_sec, default 60 seconds), and serverSend is not 1.
        // Example: with the default, a message sent 45 s ago qualifies and one sent 61 s ago does
        // not.
        if (withDrawMsg.getDirection() == YmmMsg.YmmMsgDirection.SEND && (withDrawMsg.getConversationType() == 1
                || withDrawMsg.getConversationType() == 10001 || withDrawMsg.getConversationType() == 6)) {
            int expireSeconds = ApiManager.getImpl(ConfigCenterService.class).getConfig("im",
                    "im_withdraw_expire_sec", 60);
            if (withDrawMsg.getMsgTime() > 0 && System.currentTimeMillis() - withDrawMsg.getLocalTime() < expireSeconds * 1000
                    && withDrawMsg.getAttribute("serverSend", 0) != 1) {
                AppMethodBeat.o(260316);
                return true;
            }
            AppMethodBeat.o(260316);
            return false;
        }
        AppMethodBeat.o(260316);
        return false;
    }

    public static void callWithDraw(Context context, YmmMsg message) {
        AppMethodBeat.i(260317);
        // WITHDRAW_CODE is the status value IMManager receives for a withdrawal.
        IMManager.INSTANCE.updateMessageStatus(context, WITHDRAW_CODE, message);
        AppMethodBeat.o(260317);
    }

    public static void updateLocalMsgToWithdrawn(String sourceType, String sourceId) {
        AppMethodBeat.i(260318);
        Log.i("TrackChannel", "updateLocalMsgToWithdrawn: ");
        // The message id is rebuilt from sourceType and sourceId, and the message must already
        // exist locally.
        String msgId = MsgIdGenerator.generateMsgId(sourceType, sourceId);
        YmmMsg ymmMsg = IMManager.INSTANCE.getMessage(msgId);
        ymmMsg.withdraw();
        ymmMsg.setAttribute(KEY_MSG_WITHDRAW_TIME, System.currentTimeMillis());
        IMManager.INSTANCE.updateMessage(ymmMsg.getConversationId(), ymmMsg);
        YmmMsg lastMessage = IMManager.INSTANCE.getLastMessage(sourceType);
        // The summary text is replaced only when the withdrawn message is the latest one. It gets
        // the sender or receiver hint depending on direction, and for cargo conversations the
        // cargo last-message cache is refreshed too.
        if (lastMessage.getMsgId().equals(msgId)) {
            UnReadMsgUtils.getInstance().updateLastMsgContent(sourceType, ymmMsg.getDirection() == YmmMsg.YmmMsgDirection.SEND ?
                    ContextUtil.get().getString(R.string.withdraw_hint_sender) :
                    ContextUtil.get().getString(R.string.withdraw_hint_receiver));
            if (ymmMsg.isCargoConversation()) {
                CargoLastMsgManager.getInstance().updateCargoLastMsg(ymmMsg);
            }
        }
        // The change event is sent to the conversation's dispatcher whether or not the message was
        // the latest.
        ImEventDispatcher.INSTANCE.getDispatcher(ymmMsg.getConversationId()).dispatchMsgChange(
                new ImEventDispatcher.MsgChangeEvent(ymmMsg.getMsgId()));
        AppMethodBeat.o(260318);
    }
}
