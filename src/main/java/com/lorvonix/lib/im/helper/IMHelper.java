package com.lorvonix.lib.im.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvonix.lib.commonbusiness.network.BaseResponse;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.ErrorInfo;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmBizCallback;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.api.ChatApi;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.bean.FromUserIdRequest;
import com.lorvonix.lib.im.config.IMCookies;
import com.lorvonix.lib.im.util.UnReadMsgUtils;
import com.lorvonix.lib.lib_im_service.callback.CleanMessageListener;
import com.lorvonix.lib.lib_im_service.data.NonPlayerBean;
import com.lorvonix.lib.network.core.Call;
import com.lorvonix.lib.network.core.ServiceManager;
import com.lorvonix.lib.schedulers.impl.Action;
import com.lorvonix.lib.schedulers.impl.MBSchedulers;

import java.util.List;

/**
 * What the conversation lists do to one conversation: delete it, mark it read. The lists hear of
 * the change through the ConversationChangeEvent that UnReadMsgUtils posts.
 */
public class IMHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Drops the conversation's messages and its inbox row; the listener hears back on the main thread.
     */
    public static void removeConversationMessage(Context context, long userId, String conversationId,
                                                 CleanMessageListener listener) {
        MBSchedulers.background().schedule(new Action() {
            @Override
            public void action() {
                try {
                    List<YmmMsg> messages = IMManager.INSTANCE.getAllMessagesByConversationId(conversationId);
                    if (messages != null) {
                        for (YmmMsg msg : messages) {
                            IMManager.INSTANCE.removeMessageByMsgId(conversationId, msg.getMsgId());
                        }
                    }
                    UnReadMsgUtils.getInstance().clearNpcMessageWithUnReadMsgCount(String.valueOf(userId));
                    MAIN.post(listener::onSuccess);
                } catch (Exception e) {
                    MAIN.post(listener::onError);
                }
            }
        });
    }

    /**
     * The server is told first; only once it took the read mark are the local messages and the
     * inbox row read.
     */
    public static void markConversationMessageRead(Context context, long userId, String conversationId,
                                                   CleanMessageListener listener) {
        ServiceManager.getService(ChatApi.class).updateReadMessage(new FromUserIdRequest(userId))
                .enqueue(context, new YmmBizCallback<BaseResponse>(context) {
                    @Override
                    public void onBizSuccess(BaseResponse data) {
                        IMManager.INSTANCE.markAllMessagesAsRead(conversationId);
                        UnReadMsgUtils.getInstance().markAllMessagesAsRead(conversationId);
                        listener.onSuccess();
                    }

                    @Override
                    public void onError(Call<BaseResponse> call, ErrorInfo error) {
                        listener.onError();
                    }
                });
    }

    /**
     * The system accounts (NPCs) the signed-in user has, as last stored.
     */
    public static List<NonPlayerBean> getNpcList() {
        return IMCookies.getNpcList();
    }
}
