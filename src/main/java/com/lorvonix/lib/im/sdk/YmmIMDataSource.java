package com.lorvonix.lib.im.sdk;

import com.lorvonix.lib.im.sdk.dao.MessageDao;
import com.lorvonix.lib.im.sdk.entity.Conversation;
import com.lorvonix.lib.im.sdk.entity.IMMessageBean;
import com.lorvonix.lib.im.sdk.msg.IMMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * The message store of the signed-in user: IMMsg in and out, over MessageDao's rows.
 */
public class YmmIMDataSource {
    private final MessageDao messageDao = new MessageDao();

    public void insertMsg(IMMsg msg) {
        messageDao.insert(new IMMessageBean(msg));
    }

    public void batchInsertMsg(List<IMMsg> msgs) {
        List<IMMessageBean> beans = new ArrayList<>();
        for (IMMsg msg : msgs) {
            beans.add(new IMMessageBean(msg));
        }
        messageDao.insert(beans);
    }

    /**
     * The row stored under msgId is rewritten from msg, which may carry a new id.
     */
    public void updateMsgByMsgId(String msgId, IMMsg msg) {
        messageDao.updateMsgByMsgId(msgId, new IMMessageBean(msg));
    }

    public IMMsg getMsgById(String msgId) {
        IMMessageBean bean = messageDao.getMsgById(msgId);
        return bean == null ? null : new IMMsg(bean);
    }

    public void markMessageAsRead(List<String> msgIds) {
        messageDao.markMessageAsRead(msgIds);
    }

    public void removeMessage(String msgId) {
        messageDao.deleteMsg(msgId);
    }

    public void clearMessageByConversationId(String conversationId) {
        messageDao.deleteMsgByConversationId(conversationId);
    }

    public int queryMsgCountByConversationId(String conversationId) {
        return messageDao.queryMsgCountByConversationId(conversationId);
    }

    public IMMsg getConversationLastMessage(String conversationId) {
        IMMessageBean bean = messageDao.getConversationLastMsg(conversationId);
        return bean == null ? null : new IMMsg(bean);
    }

    public List<IMMsg> getLastPageMsgListByConversationId(String conversationId) {
        return toMsgs(messageDao.getLastPageMsgListByConversationId(conversationId));
    }

    public List<IMMsg> getAllConversationMassages(String conversationId) {
        return toMsgs(messageDao.getALLMsgListByConversationId(conversationId));
    }

    /**
     * The page before oldMsgId; with no such message, the newest page.
     */
    public List<IMMsg> loadMoreMsgFromDB(String conversationId, String oldMsgId, int count) {
        IMMessageBean old = oldMsgId == null ? null : messageDao.getMsgById(oldMsgId);
        long before = old == null ? Long.MAX_VALUE : old.getLocalTime();
        return toMsgs(messageDao.loadMoreMsgFromDB(conversationId, before, count));
    }

    public List<IMMsg> searchMsgsFromDb(String conversationId, int type, long timestamp, int count) {
        return toMsgs(messageDao.searchMsgsFromDb(conversationId, type, timestamp, count));
    }

    /**
     * Each conversation gets this data source, since the rows give only their ids.
     */
    public List<Conversation> getConversations() {
        List<Conversation> conversations = messageDao.getAllConversations();
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                conversation.setDataSource(this);
            }
        }
        return conversations;
    }

    private static List<IMMsg> toMsgs(List<IMMessageBean> beans) {
        if (beans == null) {
            return null;
        }
        List<IMMsg> msgs = new ArrayList<>();
        for (IMMessageBean bean : beans) {
            msgs.add(new IMMsg(bean));
        }
        return msgs;
    }
}
