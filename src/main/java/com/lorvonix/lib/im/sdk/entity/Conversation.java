/*
 * Routes one conversation's message operations to two stores: an in-memory
 * ConversationMessageCache, held in the map shared through IMChatClient's chat manager, and a
 * YmmIMDataSource for stored messages. Reads check the cache first and, when it is empty, fill it
 * from the data source's last page. Writes always update the cache; save, update, remove and
 * clearAllMessages also write to the data source, while insertMessage, removeNotStoreMessages and
 * clear touch only the cache. Every method that reaches the data source needs it set first,
 * through the three-argument constructor or setDataSource.
 */
package com.lorvonix.lib.im.sdk.entity;

import android.database.Cursor;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.commonbusiness.ymmbase.util.StringUtil;
import com.lorvonix.lib.im.sdk.ConversationMessageCache;
import com.lorvonix.lib.im.sdk.IMChatClient;
import com.lorvonix.lib.im.sdk.YmmIMDataSource;
import com.lorvonix.lib.im.sdk.msg.IMMsg;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumChatType;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会话对象
 * 提供会话信息的获取功能
 */
public class Conversation {
    private IMEnumChatType chatType;
    private String conversationId;
    /**
     * Stays null after the two-argument constructor, which convertList uses, until setDataSource
     * is called.
     */
    private YmmIMDataSource dataSource;

    public Conversation(String conversationId, IMEnumChatType chatType) {
        this.conversationId = conversationId;
        this.chatType = chatType;
    }

    public Conversation(String conversationId, IMEnumChatType chatType, YmmIMDataSource dataSource) {
        this.conversationId = conversationId;
        this.chatType = chatType;
        this.dataSource = dataSource;
    }

    public void setDataSource(YmmIMDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static List<Conversation> convertList(Cursor cursor) {
        // AppMethodBeat.i and o mark method entry and exit for Matrix tracing, so each return path
        // calls o with the same id before returning.
        AppMethodBeat.i(261865);
        List<Conversation> list = new ArrayList<>();
        int count = cursor.getCount();

        // An empty cursor, or one that cannot move to its first row, yields an empty list rather
        // than reading an invalid row.
        if (count == 0 || !cursor.moveToFirst()) {
            AppMethodBeat.o(261865);
            return list;
        }

        // Loops getCount times and moves forward after each read, so each row gives one
        // Conversation typed Chat, with no data source attached.
        for (int i = 0; i < count; i++) {
            String hxConversationId =
                    cursor.getString(cursor.getColumnIndex("conversationid"));

            list.add(new Conversation(hxConversationId, IMEnumChatType.Chat));
            cursor.moveToNext();
        }

        AppMethodBeat.o(261865);
        return list;
    }

    public String conversationId() {
        return conversationId;
    }

    public void markMessageAsRead(String msgId) {
        AppMethodBeat.i(261866);
        List<String> msgIds = new ArrayList<>();
        msgIds.add(msgId);
        // The data source call takes a list, so the single id is wrapped in a one-element list.
        dataSource.markMessageAsRead(msgIds);
        IMMsg msgBody = this.getCache().getMessage(msgId);
        // Only a copy already in the cache is updated in memory; a message that is not cached is
        // changed only through the data source.
        if (msgBody != null) {
            msgBody.setUnRead(false);
            msgBody.setAcked(true);
        }

        AppMethodBeat.o(261866);
    }

    public void markVoiceMessageListened(String msgId) {
        AppMethodBeat.i(261867);
        IMMsg imMsg = dataSource.getMsgById(msgId);
        imMsg.setListened(true);
        // updateMessage writes the changed message to both the cache and the data source.
        updateMessage(imMsg);
        AppMethodBeat.o(261867);
    }

    /**
     * 从缓存或者数据库中获取消息
     */
    public List<IMMsg> getAllMessages() {
        AppMethodBeat.i(261868);
        // The cache is filled only when it is empty, so a non-empty cache is returned as it is,
        // without the rest of the stored history.
        if (getCache().isEmpty()) {
            List<IMMsg> messages = getLastPageMessageFromDb();
            if (messages != null) {
                getCache().addMessages(messages);
            }
        }
        List<IMMsg> result = getCache().getAllMessages();
        AppMethodBeat.o(261868);
        return result;
    }

    /**
     * 从数据库获取消息
     */
    private IMMsg getLastMessageFromDb() {
        AppMethodBeat.i(261869);
        IMMsg result = dataSource
                .getConversationLastMessage(conversationId);
        AppMethodBeat.o(261869);
        return result;
    }

    private List<IMMsg> getLastPageMessageFromDb() {
        AppMethodBeat.i(261870);
        List<IMMsg> result = dataSource
                .getLastPageMsgListByConversationId(conversationId);
        AppMethodBeat.o(261870);
        return result;
    }

    /**
     * The type is sent as its ordinal, so the query depends on the declaration order of
     * IMEnumMsgType.
     */
    public List<IMMsg> searchMsgFromDB(IMEnumMsgType type, long timestamp, int count) {
        AppMethodBeat.i(261871);
        List<IMMsg> messages = dataSource.searchMsgsFromDb(conversationId,
                type.ordinal(), timestamp, count);
        AppMethodBeat.o(261871);
        return messages;
    }

    public int getUnreadMsgCount() {
        return 0;
    }

    public void removeMessage(String msgId) {
        AppMethodBeat.i(261872);
        // Removes the message from the cache first and then from the data source.
        getCache().removeMessage(msgId);
        dataSource.removeMessage(msgId);
        AppMethodBeat.o(261872);
    }

    public void removeNotStoreMessages() {
        AppMethodBeat.i(261873);
        getCache().removeNotStoreMessages();
        AppMethodBeat.o(261873);
    }

    /**
     * 从缓存或者数据库中获取最后一条消息
     */
    public IMMsg getLastMessage() {
        AppMethodBeat.i(261874);
        // When the cache is empty, the last page from the data source is cached and its element at
        // index 0 is returned, so that page's ordering decides which message counts as last. When
        // both stores are empty the method ends at the final return null.
        if (getCache().isEmpty()) {
            List<IMMsg> lastList = getLastPageMessageFromDb();
            getCache().addMessages(lastList);
            IMMsg result;
            if (lastList != null && lastList.size() > 0) {
                result = lastList.get(0);
                AppMethodBeat.o(261874);
                return result;
            }
        } else {
            IMMsg result = getCache().getLastMessage();
            AppMethodBeat.o(261874);
            return result;
        }
        AppMethodBeat.o(261874);
        return null;
    }

    public List<IMMsg> loadMoreMsgFromDB(String oldMsgId, int count) {
        AppMethodBeat.i(261875);
        List<IMMsg> messages = dataSource.loadMoreMsgFromDB(conversationId,
                oldMsgId, count);
        // The loaded page is merged into the cache and also returned to the caller.
        getCache().addMessages(messages);
        AppMethodBeat.o(261875);
        return messages;
    }

    /**
     * 数据库里该会话消息总数
     */
    public int getAllMsgCount() {
        AppMethodBeat.i(261876);
        int count = dataSource.queryMsgCountByConversationId(conversationId);
        AppMethodBeat.o(261876);
        return count;
    }

    public void insertMessage(IMMsg message) {
        AppMethodBeat.i(261877);
        // An id is generated first so that the message has one before it enters the cache; this
        // method does not persist the message.
        if (StringUtil.isEmpty(message.getMsgId())) {
            message.generateMsgId();
        }
        getCache().addMessage(message);
        AppMethodBeat.o(261877);
    }

    public void saveMessage(IMMsg message) {
        AppMethodBeat.i(261878);
        if (StringUtil.isEmpty(message.getMsgId())) {
            message.generateMsgId();
        }
        getCache().addMessage(message);
        // Unlike insertMessage, the message is also inserted into the data source after the cache.
        dataSource.insertMsg(message);
        AppMethodBeat.o(261878);
    }

    public void updateMessage(IMMsg message) {
        AppMethodBeat.i(261879);
        getCache().addMessage(message);
        // The stored row is found by the message's own id, so the message must already carry one.
        dataSource.updateMsgByMsgId(message.getMsgId(), message);
        AppMethodBeat.o(261879);
    }

    /**
     * Conversation objects with the same id share one cache through the client-wide map. The
     * lookup, creation and put happen while the map is locked, so concurrent callers get the same
     * cache instance. The put runs on every call, writing back the same cache even when one
     * already existed.
     */
    public ConversationMessageCache getCache() {
        AppMethodBeat.i(261880);
        ConversationMessageCache cache;
        Map<String, ConversationMessageCache> msgCache =
                IMChatClient.getInstance().chatManager().caches();
        synchronized (msgCache) {
            cache = IMChatClient.getInstance().chatManager().caches()
                    .get(this.conversationId);
            if (cache == null) {
                cache = new ConversationMessageCache();
            }
            IMChatClient.getInstance().chatManager().caches()
                    .put(conversationId(), cache);
        }
        AppMethodBeat.o(261880);
        return cache;
    }

    public void clear() {
        AppMethodBeat.i(261881);
        // Empties only the in-memory cache; stored messages stay.
        getCache().clear();
        AppMethodBeat.o(261881);
    }

    public void clearAllMessages() {
        AppMethodBeat.i(261882);
        // Deletes the stored messages first and then empties the cache.
        dataSource.clearMessageByConversationId(conversationId);
        getCache().clear();
        AppMethodBeat.o(261882);
    }
}
