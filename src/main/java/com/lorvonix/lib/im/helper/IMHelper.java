package com.lorvonix.lib.im.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmSilentCallback;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.api.ChatApi;
import com.lorvonix.lib.im.base.bean.ExtraData;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.listener.YmmImCallBack;
import com.lorvonix.lib.im.bean.FromUserIdRequest;
import com.lorvonix.lib.im.config.IMCookies;
import com.lorvonix.lib.im.loader.ConversationLoader;
import com.lorvonix.lib.im.util.UnReadMsgUtils;
import com.lorvonix.lib.lib_im_service.callback.CleanMessageListener;
import com.lorvonix.lib.lib_im_service.callback.GetIMLoginedCallBack;
import com.lorvonix.lib.lib_im_service.data.NonPlayerBean;
import com.lorvonix.lib.network.core.ServiceManager;
import com.lorvonix.lib.schedulers.impl.Action;
import com.lorvonix.lib.schedulers.impl.MBSchedulers;

import java.util.List;

/**
 * The IM account of the signed-in user and the conversation operations of the lists: login, the
 * host's unread count, deleting a conversation and marking one read.
 */
public class IMHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static String getCurrentAccount() {
        return IMManager.INSTANCE.getCurrentUserId();
    }

    public static boolean isIMLogined() {
        return IMManager.INSTANCE.isLoggedInBefore();
    }

    /**
     * Logs IM in as the signed-in user (the IM account is the user id).
     */
    public static void loginIM(GetIMLoginedCallBack callBack) {
        // The session table follows what IM receives from the login on.
        UnReadMsgUtils.getInstance();
        IMManager.INSTANCE.login(getCurrentAccount(), "", new YmmImCallBack() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onIMLoginedResult();
                }
            }

            @Override
            public void onError(int code, String error, ExtraData extra) {
                if (callBack != null) {
                    callBack.onIMLoginedError();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Gives the host the unread count of the stored conversations; from then on received messages
     * keep it up to date.
     */
    public static void initMsgCount() {
        UnReadMsgUtils.getInstance().updateHostCount();
    }

    public static void loadSimpleMessages() {
        ConversationLoader.getInstance().loadConversations();
    }

    public static List<NonPlayerBean> getNpcList() {
        return IMCookies.getNpcList();
    }

    /**
     * Marks a chat read here and on the server, off the main thread; the listener hears back on
     * the main thread.
     */
    public static void markConversationMessageRead(Context context, long userId, String conversationId,
                                                   CleanMessageListener listener) {
        MBSchedulers.background().schedule(new Action() {
            @Override
            public void action() {
                try {
                    IMManager.INSTANCE.markAllMessagesAsRead(conversationId);
                    UnReadMsgUtils.getInstance().markAllMessagesAsRead(conversationId);
                    ServiceManager.getService(ChatApi.class).updateReadMessage(new FromUserIdRequest(userId))
                            .enqueue(context, new YmmSilentCallback());
                    answer(listener, true);
                } catch (Exception e) {
                    answer(listener, false);
                }
            }
        });
    }

    /**
     * Deletes a chat's stored messages and its row in the session table, off the main thread.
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
                    // Drops the row and tells the lists (ConversationChangeEvent type 1).
                    UnReadMsgUtils.getInstance().clearNpcMessageWithUnReadMsgCount(String.valueOf(userId));
                    answer(listener, true);
                } catch (Exception e) {
                    answer(listener, false);
                }
            }
        });
    }

    private static void answer(CleanMessageListener listener, boolean success) {
        if (listener == null) {
            return;
        }
        MAIN.post(() -> {
            if (success) {
                listener.onSuccess();
            } else {
                listener.onError();
            }
        });
    }
}
