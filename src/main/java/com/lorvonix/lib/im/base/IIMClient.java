/*
 * Declares the operations of an IM client: setup, login state and logout, sending, storing and
 * reading messages, read marks, deleting, listeners, the black list and server history. Messages
 * travel as YmmMsg throughout. Conversations are named by string ids that getConversationId
 * returns. setPresender installs a MsgPreSender on the client.
 */
package com.lorvonix.lib.im.base;

import android.content.Context;

import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.listener.IYmmImConnectListener;
import com.lorvonix.lib.im.base.listener.IYmmImMessageListener;
import com.lorvonix.lib.im.base.listener.YmmImCallBack;
import com.lorvonix.lib.im.base.sender.MsgPreSender;

import java.util.List;

/**
 * The IM client the plug-in talks to: messages, conversations, listeners and the black list.
 */
public interface IIMClient {

    void init(Context context, YmmImOptions options);

    void sendMsg(YmmMsg msg);

    /**
     * IMManager forwards these add and remove calls to YmmIMClient unchanged.
     */
    void addConnectListener(IYmmImConnectListener listener);

    void removeConnectListener(IYmmImConnectListener listener);

    void addMessageListener(IYmmImMessageListener listener);

    void removeMessageListener(IYmmImMessageListener listener);

    void importMessages(List<YmmMsg> msgs);

    void saveMessage(YmmMsg msg);

    YmmMsg getMessage(String msgId);

    void setVoiceMessageListened(YmmMsg msg);

    /**
     * The both flag is passed as given. Removing a user takes only the user name.
     */
    void addUserToBlackList(String userName, boolean both);

    void removeUserFromBlackList(String userName);

    List<String> getBlackListUsernames();

    /**
     * IMManager.logout always passes true for unbindDeviceToken.
     */
    void logout(boolean unbindDeviceToken, YmmImCallBack callback);

    void loadAllGroups();

    void loadAllConversations();

    void getBlackListFromServer();

    boolean isLoggedInBefore();

    void setDebugMode(boolean onoff);

    void deleteConversation(String conversationId, boolean deleteAll);

    /**
     * IMManager passes its conversation type, cargo id and chat user id in these three slots.
     */
    String getConversationId(int chatType, long gid, String chatUid);

    void markMessageAsRead(String conversationId, String msgId);

    void markAllMessagesAsRead(String conversationId);

    boolean isConversationExist(String conversationId);

    List<YmmMsg> getAllImageMsgFromDB(String conversationId);

    List<YmmMsg> getAllMessagesByConversationId(String conversationId);

    void removeMessageByMsgId(String conversationId, String msgId);

    void removeNotStoreMessages(String conversationId);

    void deleteLocalOldMsgs(int days);

    List<String> getAllConversationsId();

    int getAllMsgCountByUser(String conversationId);

    /**
     * IMManager.loadMoreMsgFromDB forwards its conversation id, start message id and page size
     * here unchanged.
     */
    List<YmmMsg> loadMoreMsgFromDB(String conversationId, String startMsgId, int pagesize);

    void insertLocalMessage(String cid, YmmMsg message);

    YmmMsg getLastMessage(String conversationId);

    /**
     * Clears the messages of every conversation. IMManager runs it on a background scheduler for
     * clearAllMessage, and directly for clearLocalChatHistory.
     */
    void clearAllMessage();

    void updateMessage(String conversationId, YmmMsg insertMessage);

    /**
     * IMManager.setYmmClient installs the uploading sender here as soon as the client is set,
     * before init.
     */
    void setPresender(MsgPreSender preSender);

    String getAppKey();

    List<YmmMsg> getHistoryMsg(String conversationId, String latest, String oldest, int batchSize, long batchCount);
}
