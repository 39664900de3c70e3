/*
 * Adapts the lower-level IMChatClient singleton to the IIMClient interface. Each method fetches
 * IMChatClient.getInstance(), usually its chat or contact manager, and converts between YmmMsg and
 * IMMsg through YmmIMMsgParser. init hands the SDK the app key, the read-ack flag and the
 * account's user id. login starts authentication and sets up that user's database. Caller
 * listeners are wrapped in SDK listeners and recorded in two static maps so that removal can
 * unregister the same wrapper. The blacklist fetch and mark-all-read run on a background
 * scheduler; the other methods run on the caller's thread.
 */
package com.lorvonix.lib.im.ymm;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.account.AccountService;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.base.IIMClient;
import com.lorvonix.lib.im.base.YmmImOptions;
import com.lorvonix.lib.im.base.bean.YmmImUser;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.listener.IYmmImConnectListener;
import com.lorvonix.lib.im.base.listener.IYmmImMessageListener;
import com.lorvonix.lib.im.base.listener.YmmImCallBack;
import com.lorvonix.lib.im.base.sender.MsgPreSender;
import com.lorvonix.lib.im.base.sender.MsgPreSenderCallBack;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.base.util.ServerTimeUtil;
import com.lorvonix.lib.im.sdk.IMChatClient;
import com.lorvonix.lib.im.sdk.IMDatabaseManager;
import com.lorvonix.lib.im.sdk.IMGlobalOptions;
import com.lorvonix.lib.im.sdk.db.IMDatabaseHelper;
import com.lorvonix.lib.im.sdk.entity.Conversation;
import com.lorvonix.lib.im.sdk.http.response.SendMsgErrorExtraBean;
import com.lorvonix.lib.im.sdk.listener.IMCallBack;
import com.lorvonix.lib.im.sdk.listener.IMClientConnectListener;
import com.lorvonix.lib.im.sdk.listener.IMMessageListener;
import com.lorvonix.lib.im.sdk.msg.IMMsg;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumChatType;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgType;
import com.lorvonix.lib.im.sdk.sender.IMMsgPreSender;
import com.lorvonix.lib.im.sdk.sender.IMMsgPreSenderCallBack;
import com.lorvonix.lib.im.sdk.util.MsgIdGenerator;
import com.lorvonix.lib.log.statistics.Ymmlog;
import com.lorvonix.lib.schedulers.impl.Action;
import com.lorvonix.lib.schedulers.impl.MBSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对外暴露的能力，包括基本的IM接口
 *
 */
public class YmmIMClient implements IIMClient {
    private static final String TAG = "YmmIMClient";
    //用来存储外部监听器和内部监听器的映射表
    public static Map<IYmmImMessageListener, IMMessageListener> messageListenerMap = new ConcurrentHashMap<>();
    /**
     * Shared by every instance because it is static; its keys are the caller's listeners and its
     * values are the wrappers registered with IMChatClient.
     */
    public static Map<IYmmImConnectListener, IMClientConnectListener> connectListenerMap = new ConcurrentHashMap<>();
    /**
     * Set by setPresender and read again each time the SDK pre-sends a message, so a later
     * setPresender call changes which handler runs.
     */
    private MsgPreSender preSender;
    /**
     * Stays empty until init copies the app key from the options; getAppKey returns this field.
     */
    private String appKey = "";

    public void login(String username, String password) {
        login(username, password, null);
    }

    /**
     * Sets the SDK user id from the account service first, so the login request and the database
     * below both use the same id. The SDK callback is adapted one-to-one, with the error extra
     * converted by ErrorParser. A null callback is allowed; its events are then dropped.
     */
    public void login(String username, String password, final YmmImCallBack callBack) {
        IMChatClient.getInstance().setUserId(getCurrentUserId());
        IMChatClient.getInstance().login(username, password, new IMCallBack() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onError(int code, String msg, SendMsgErrorExtraBean extra) {
                if (callBack != null) {
                    callBack.onError(code, msg, ErrorParser.parseToExtra(extra));
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callBack != null) {
                    callBack.onProgress(progress, status);
                }
            }
        });
        // 初始化im 数据库
        initDbManager(ContextUtil.get(), getCurrentUserId());
        IMChatClient.getInstance().chatManager().initLc();
    }

    /**
     * A user id of "0" returns early and leaves the database manager as it was; any other id opens
     * the helper for that user.
     */
    private void initDbManager(Context context, String userId) {
        if ("0".equals(userId)) {
            return;
        }
        IMDatabaseManager.initializeInstance(IMDatabaseHelper.getInstance(context, userId), userId);
    }

    public String getCurrentUserId() {
        return ApiManager.getImpl(AccountService.class).getUserId();
    }

    public YmmImUser getCurrentUser() {
        YmmImUser user = new YmmImUser();
        user.setUserName(getCurrentUserId());
        return user;
    }

    @Override
    public void sendMsg(YmmMsg msg) {
        IMChatClient.getInstance().chatManager().sendMessage(YmmIMMsgParser.parseYmmMsgToIMMsg(msg));
    }

    public void clearConversationMsg(String sessionKey) {
        Conversation conversation = IMChatClient.getInstance().chatManager().getConversation(sessionKey);
        if (conversation != null) {
            conversation.clearAllMessages();
        }
    }

    /**
     * Uses the message sender as the conversation id, which fits one-to-one chats. Any exception,
     * including one from a null message, is printed and swallowed, so callers get no failure
     * signal.
     */
    public void ackMessageRead(YmmMsg msg) {
        try {
            List<String> ackIds = new ArrayList<>();
            ackIds.add(msg.getMsgId());
            IMChatClient.getInstance().chatManager().ackMessageReadByIds(msg.getFrom(), ackIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Context context, YmmImOptions options) {
        // The user id is read from the account service twice: once for the client and once inside
        // the global options.
        IMChatClient.getInstance().setUserId(getCurrentUserId());
        appKey = options.getAppkey();
        IMGlobalOptions imGlobalOptions = new IMGlobalOptions();
        imGlobalOptions.setAppKey(options.getAppkey());
        imGlobalOptions.setRequireAck(options.isRequireReadAck());
        imGlobalOptions.setUserId(ApiManager.getImpl(AccountService.class).getUserId());//这里有个用户id，所以不止是appkey
        IMChatClient.getInstance().init(context, imGlobalOptions);

    }

    /**
     * The wrapper forwards only onConnected and onDisconnected. It is built before the duplicate
     * check and is discarded when the listener is already present. A null listener makes
     * ConcurrentHashMap.containsKey throw NullPointerException, so nothing is registered in that
     * case.
     */
    @Override
    public void addConnectListener(IYmmImConnectListener listener) {
        IMClientConnectListener connectListener = new IMClientConnectListener() {
            @Override
            public void onConnected() {
                if (listener != null) {
                    listener.onConnected();
                }
            }

            @Override
            public void onDisconnected(int error) {
                if (listener != null) {
                    listener.onDisconnected(error);
                }
            }
        };
        // Keyed by the caller's listener so removeConnectListener can find the wrapper that was
        // actually registered. As with messages, a listener already in the map returns early, so
        // adding it twice keeps one wrapper and registers it only once.
        if (connectListenerMap.containsKey(listener)) {
            return;
        }
        connectListenerMap.put(listener, connectListener);
        IMChatClient.getInstance().registerConnectListener(connectListener);
    }

    /**
     * Unregisters the wrapper recorded by addConnectListener, then drops the map entry. For a
     * listener that was never added, the map lookup yields null, and that null is what reaches
     * unRegisterConnectListener.
     */
    @Override
    public void removeConnectListener(IYmmImConnectListener listener) {
        IMChatClient.getInstance().unRegisterConnectListener(connectListenerMap.get(listener));
        connectListenerMap.remove(listener);
    }

    /**
     * Each SDK callback converts its IMMsg list or message with YmmIMMsgParser before calling the
     * caller's listener, so listeners only ever see YmmMsg objects. Adding the same listener twice
     * keeps the first wrapper and registers nothing new.
     */
    @Override
    public void addMessageListener(IYmmImMessageListener listener) {
        IMMessageListener messageListener = new IMMessageListener() {
            @Override
            public void onMessageReceived(List<IMMsg> messages) {
                if (listener != null) {
                    listener.onMessageReceived(YmmIMMsgParser.parseIMMsgToYmmMsgList(messages));
                }
            }

            @Override
            public void onCmdMessageReceived(List<IMMsg> messages) {
                if (listener != null) {
                    listener.onCmdMessageReceived(YmmIMMsgParser.parseIMMsgToYmmMsgList(messages));
                }
            }

            @Override
            public void onMessageRead(List<IMMsg> messages) {
                if (listener != null) {
                    listener.onMessageRead(YmmIMMsgParser.parseIMMsgToYmmMsgList(messages));
                }
            }

            @Override
            public void onMessageDelivered(List<IMMsg> message) {
                if (listener != null) {
                    listener.onMessageDelivered(YmmIMMsgParser.parseIMMsgToYmmMsgList(message));
                }
            }

            @Override
            public void onMessageRecalled(List<IMMsg> messages) {
                if (listener != null) {
                    listener.onMessageRecalled(YmmIMMsgParser.parseIMMsgToYmmMsgList(messages));
                }
            }

            @Override
            public void onMessageChanged(IMMsg message, Object change) {
                if (listener != null) {
                    listener.onMessageChanged(YmmIMMsgParser.parseIMMsgToYmmMsg(message), change);
                }
            }

            @Override
            public void onBacklogAmountChanged() {
                if (listener != null) {
                    listener.onBacklogAmountChanged();
                }
            }
        };
        if (messageListenerMap.containsKey(listener)) {
            return;
        }
        messageListenerMap.put(listener, messageListener);
        IMChatClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void removeMessageListener(IYmmImMessageListener listener) {
        // Same lookup as connect removal: the registered wrapper is removed from the chat manager
        // first, then the mapping is dropped.
        IMChatClient.getInstance().chatManager().removeMessageListener(messageListenerMap.get(listener));
        messageListenerMap.remove(listener);
    }

    @Override
    public void importMessages(List<YmmMsg> msgs) {
        IMChatClient.getInstance().chatManager().importMessages(YmmIMMsgParser.parseYmmMsgToIMMsgList(msgs));
    }

    @Override
    public void saveMessage(YmmMsg msg) {
        IMChatClient.getInstance().chatManager().saveMessage(YmmIMMsgParser.parseYmmMsgToIMMsg(msg));
    }

    @Override
    public YmmMsg getMessage(String msgId) {
        return YmmIMMsgParser.parseIMMsgToYmmMsg(IMChatClient.getInstance().chatManager().getMessage(msgId));
    }

    /**
     * Picks the conversation key from the message direction. For a one-to-one message that was
     * received, the key is the sender. For anything sent, or any other chat type, it is the
     * recipient. The listened mark is then applied by message id inside that conversation.
     */
    @Override
    public void setVoiceMessageListened(YmmMsg msg) {

        String username = msg.getTo();
        // if this is a received message, we need get the friend username

        if (msg.getChatType() == YmmMsg.ChatType.Chat && msg.isDirectionReceive()) {
            username = msg.getFrom();
        }
        Conversation conversation = IMChatClient.getInstance().chatManager().getConversation(username);
        conversation.markVoiceMessageListened(msg.getMsgId());

    }

    @Override
    public void addUserToBlackList(String userName, boolean both) {
        try {
            IMChatClient.getInstance().contactManager().addUserToBlackList(userName, both);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeUserFromBlackList(String userName) {
        try {
            IMChatClient.getInstance().contactManager().removeUserFromBlackList(userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<String> getBlackListUsernames() {
        return IMChatClient.getInstance().contactManager().getBlackListUsernames();
    }

    /**
     * Mirrors the login callback adaptation; unbindDeviceToken is passed straight to the SDK.
     */
    @Override
    public void logout(boolean unbindDeviceToken, final YmmImCallBack callback) {
        IMChatClient.getInstance().logout(unbindDeviceToken, new IMCallBack() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error, SendMsgErrorExtraBean extra) {
                if (callback != null) {
                    callback.onError(code, error, ErrorParser.parseToExtra(extra));
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    @Override
    public void loadAllGroups() {

    }

    @Override
    public void loadAllConversations() {
        IMChatClient.getInstance().chatManager().loadAllConversations();
    }

    @Override
    public void getBlackListFromServer() {
        // Runs on the background scheduler, so this returns at once and delivers no result to the
        // caller. Failures are only printed.
        MBSchedulers.background().schedule(new Action() {
            @Override
            public void action() {
                try {
                    IMChatClient.getInstance().contactManager().getBlackListFromServer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean isLoggedInBefore() {
        return IMChatClient.getInstance().isLoggedInBefore();
    }

    @Override
    public void setDebugMode(boolean onoff) {
        IMChatClient.getInstance().setDebugMode(onoff);
    }

    @Override
    public void deleteConversation(String conversationId, boolean deleteAll) {
        IMChatClient.getInstance().chatManager().deleteConversation(conversationId, deleteAll);
    }

    /**
     * The id is built from chatType, gid and chatUid by MsgIdGenerator. The conversation is then
     * looked up as a Chat type with the flag true, and the id the conversation itself reports is
     * returned. Null comes back only when the chat manager returns no conversation.
     */
    @Override
    public String getConversationId(int chatType, long gid, String chatUid) {
        String cvsID = MsgIdGenerator.generateConversationId(chatType, gid, chatUid);
        Conversation conversation = IMChatClient.getInstance().chatManager().getConversation(cvsID, IMEnumChatType.Chat, true);
        if (conversation != null) {
            return conversation.conversationId();
        }
        return null;
    }

    /**
     * Unlike ackMessageRead, the caller supplies the conversation id directly and exceptions are
     * not caught.
     */
    @Override
    public void markMessageAsRead(String conversationId, String msgId) {
        List<String> ackIds = new ArrayList<>();
        ackIds.add(msgId);
        IMChatClient.getInstance().chatManager().ackMessageReadByIds(conversationId, ackIds);
    }

    /**
     * Runs on the background scheduler and returns before any acks are sent.
     */
    @Override
    public void markAllMessagesAsRead(String conversationId) {
        MBSchedulers.background().schedule(new Action() {
            @Override
            public void action() {
                Conversation conversation = IMChatClient.getInstance().chatManager().getConversation(conversationId);
                if (conversation != null) {
                    List<IMMsg> allMessages = conversation.getAllMessages();
                    if (allMessages == null || allMessages.size() == 0) {
                        return;
                    }
                    List<IMMsg> unReadMessages = new ArrayList<>();
                    for (IMMsg msg : allMessages) {
                        // Keeps only received messages that are not yet acked and still unread.
                        // Example: with five messages where two were sent, one was received and
                        // acked, and two were received, unacked and unread, only those last two
                        // are acked. If none match, an empty list is still passed to
                        // ackMessageRead.
                        if (msg != null && msg.isDirectionReceive() && !msg.isAcked() && msg.isUnRead()) {
                            unReadMessages.add(msg);
                        }
                    }
                    IMChatClient.getInstance().chatManager().ackMessageRead(conversationId, unReadMessages);
                }
            }
        });
    }

    @Override
    public boolean isConversationExist(String conversationId) {
        // Uses the same Chat-type lookup with the flag true as getConversationId, so the result
        // depends on what that lookup returns rather than only on stored data.
        return IMChatClient.getInstance().chatManager().getConversation(conversationId, IMEnumChatType.Chat, true) != null;
    }

    /**
     * Searches the database for IMAGE messages, passing the approximate server time as the time
     * bound and Integer.MAX_VALUE as the count, so the number of results has no practical cap. A
     * missing conversation gives a new empty list rather than null.
     */
    @Override
    public List<YmmMsg> getAllImageMsgFromDB(String conversationId) {
        Conversation conversation = IMChatClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation != null) {
            return YmmIMMsgParser.parseIMMsgToYmmMsgList(conversation.searchMsgFromDB(IMEnumMsgType.IMAGE, ServerTimeUtil.getUnaccurateServertime(), Integer.MAX_VALUE));
        } else {
            return new ArrayList<YmmMsg>();
        }
    }

    @Override
    public List<YmmMsg> getAllMessagesByConversationId(String conversationId) {
        Conversation conversation = IMChatClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation != null) {
            return YmmIMMsgParser.parseIMMsgToYmmMsgList(conversation.getAllMessages());
        } else {
            return new ArrayList<YmmMsg>();
        }
    }

    @Override
    public void removeMessageByMsgId(String conversationId, String msgId) {
        Conversation conversation = IMChatClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation != null) {
            conversation.removeMessage(msgId);
        }
    }

    @Override
    public void removeNotStoreMessages(String conversationId) {
        Conversation conversation = IMChatClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation != null) {
            conversation.removeNotStoreMessages();
        }
    }

    @Override
    public void deleteLocalOldMsgs(int days) {

    }

    @Override
    public List<String> getAllConversationsId() {
        // Copies the keys into a new list, so a caller that changes the result does not change the
        // chat manager's conversation map.
        List<String> result = new ArrayList<>();
        Map<String, Conversation> conversationMap = IMChatClient.getInstance().chatManager().getAllConversations();
        Iterator<String> keys = conversationMap.keySet().iterator();
        while (keys.hasNext()) {
            result.add(keys.next());
        }
        return result;
    }

    @Override
    public int getAllMsgCountByUser(String conversationId) {
        Conversation conversation = IMChatClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation != null) {
            return conversation.getAllMsgCount();
        }
        // Zero is returned both for a missing conversation and for one with no messages.
        return 0;
    }

    @Override
    public List<YmmMsg> loadMoreMsgFromDB(String conversationId, String startMsgId, int pagesize) {
        Conversation conversation = IMChatClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation != null) {
            return YmmIMMsgParser.parseIMMsgToYmmMsgList(conversation.loadMoreMsgFromDB(startMsgId, pagesize));
        } else {
            return new ArrayList<YmmMsg>();
        }
    }

    @Override
    public void insertLocalMessage(String cid, YmmMsg message) {
        Conversation conversation = IMChatClient.getInstance().chatManager().getConversation(cid);
        if (conversation != null) {
            conversation.insertMessage(YmmIMMsgParser.parseYmmMsgToIMMsg(message));
        }
    }

    @Override
    public YmmMsg getLastMessage(String conversationId) {
        Conversation conversation = IMChatClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation != null) {
            return YmmIMMsgParser.parseIMMsgToYmmMsg(conversation.getLastMessage());
        } else {
            // Null here means there is no conversation; a conversation with no last message is
            // passed to the parser as is.
            return null;
        }
    }

    /**
     * Clears messages in every loaded conversation. An exception stops the loop and is printed,
     * but clearCache after the try still runs in every case.
     */
    @Override
    public void clearAllMessage() {
        try {
            Map<String, Conversation> allConversation = IMChatClient.getInstance().chatManager().getAllConversations();
            for (String s : allConversation.keySet()) {
                Conversation conversation = allConversation.get(s);
                conversation.clearAllMessages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        IMChatClient.getInstance().clearCache();
    }

    @Override
    public void updateMessage(String conversationId, YmmMsg insertMessage) {
        Conversation conversation = IMChatClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation != null) {
            conversation.updateMessage(YmmIMMsgParser.parseYmmMsgToIMMsg(insertMessage));
        }
    }

    /**
     * Installs an SDK pre-sender that converts each outgoing IMMsg to a YmmMsg and hands it to the
     * stored preSender. On success the returned YmmMsg is converted back to an IMMsg for the SDK;
     * on failure the error code and text are passed through. The handler is read from the field at
     * send time, not captured here.
     */
    @Override
    public void setPresender(MsgPreSender preSender) {
        this.preSender = preSender;
        IMChatClient.getInstance().setPreSender(new IMMsgPreSender() {
            @Override
            public void preHandleMsg(final IMMsg message, final IMMsgPreSenderCallBack imMsgPreSenderCallBack) {
                Ymmlog.i(TAG, "preHandleMsg: " + message);
                YmmIMClient.this.preSender.preHandleMsg(YmmIMMsgParser.parseIMMsgToYmmMsg(message), new MsgPreSenderCallBack() {
                    @Override
                    public void onPreHandleSuccess(YmmMsg msg) {
                        imMsgPreSenderCallBack.onPreHandleSuccess(YmmIMMsgParser.parseYmmMsgToIMMsg(msg));
                    }

                    @Override
                    public void onPreHandleFailed(int errorCode, String msg) {
                        imMsgPreSenderCallBack.onPreHandleFailed(errorCode, msg);
                    }
                });
            }
        });
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    /**
     * Passes the latest and oldest bounds, batch size and batch count straight to the chat manager
     * and converts the returned list.
     */
    @Override
    public List<YmmMsg> getHistoryMsg(final String conversationId, final String latest, final String oldest,
                                      final int batchSize, long batchCount) {
        List<IMMsg> iMMsgList = IMChatClient.getInstance().chatManager().getHistoryMsg(conversationId,
                latest, oldest, batchSize, batchCount);
        return YmmIMMsgParser.parseIMMsgToYmmMsgList(iMMsgList);
    }
}
