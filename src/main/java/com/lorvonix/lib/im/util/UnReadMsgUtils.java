package com.lorvonix.lib.im.util;

import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.YmmMsgFactory;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.commonword.ChatEventType;
import com.lorvonix.lib.im.db.ConversationDataSource;
import com.lorvonix.lib.im.listener.DefaultYmmImMessageListener;
import com.lorvonix.lib.im.manager.CargoLastMsgManager;
import com.lorvonix.lib.im.sdk.util.MsgIdGenerator;
import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg;
import com.lorvonix.lib.im.ui.messagelist.ConversationInfo;
import com.lorvonix.lib.lib_im_service.IChatDataSourceService;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the session store in step with the messages: each message received or sent becomes its
 * conversation's last message, received ones add to its unread count unless that chat is open, and
 * the host gets the total unread count after every change.
 */
public class UnReadMsgUtils {

    private static volatile UnReadMsgUtils instance;

    private final ConversationDataSource dataSource = new ConversationDataSource();
    private volatile String currentConversationId = "";

    private final DefaultYmmImMessageListener listener = new DefaultYmmImMessageListener() {
        @Override
        public void onMessageReceived(List<YmmMsg> messages) {
            for (YmmMsg msg : messages) {
                updateLastMsg(msg);
            }
        }

        /**
         * A message the user sends becomes its conversation's last message as its state changes.
         */
        @Override
        public void onMessageChanged(YmmMsg msg, Object change) {
            if (!msg.isDirectionReceive() && msg.getMsgType() != 7) {
                updateLastMsg(msg);
            }
        }
    };

    private UnReadMsgUtils() {
        IMManager.INSTANCE.addMessageListener(listener);
    }

    public static UnReadMsgUtils getInstance() {
        if (instance == null) {
            synchronized (UnReadMsgUtils.class) {
                if (instance == null) {
                    instance = new UnReadMsgUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The chat being shown; its messages do not count as unread. "" when none is.
     */
    public void setCurrentConversationId(String currentConversationId) {
        this.currentConversationId = currentConversationId;
    }

    public String getCurrentConversationId() {
        return currentConversationId;
    }

    /**
     * Makes msg the last message of its peer's conversation; a received one not in the open chat
     * adds one unread.
     */
    public void updateLastMsg(YmmMsg msg) {
        boolean received = msg.isDirectionReceive();
        String peer = received ? msg.getFrom() : msg.getTo();
        String conversationId = IMManager.INSTANCE.getConversationId(1, 0, peer);
        UnReadMsg.MessageBean old = dataSource.getConversationInfoById(conversationId);
        int unread = old == null ? 0 : old.getUnreadCount();
        boolean counted = received && !msg.getConversationId().equals(currentConversationId);
        if (counted) {
            unread++;
        }
        UnReadMsg.MessageBean bean = buildConversation(msg, old, unread);
        dataSource.updateLastMsg(bean, counted);
        if (msg.isCargoConversation()) {
            CargoLastMsgManager.getInstance().updateCargoLastMsg(msg);
        }
        conversationChanged(conversationId, 0);
        updateHostCount();
    }

    /**
     * The conversation msg belongs to, with msg as its last message; names the message lacks are
     * kept from old.
     */
    public UnReadMsg.MessageBean buildConversation(YmmMsg msg, UnReadMsg.MessageBean old, int unread) {
        boolean received = msg.isDirectionReceive();
        String peer = received ? msg.getFrom() : msg.getTo();
        UnReadMsg.MessageBean bean = new UnReadMsg.MessageBean(peer, unread, YmmMsgFactory.getMessageContent(msg),
                msg.getMsgTime());
        bean.setFromUid(peer);
        if (received && msg.getBody() != null) {
            bean.setFromUname(msg.getBody().getUserName());
            bean.setFromUavatar(msg.getBody().getUseravatar());
        } else if (!received) {
            bean.setFromUname(msg.getAttribute("toUserName", old == null ? null : old.getFromUname()));
            bean.setFromUavatar(msg.getAttribute("toUserAvatar", old == null ? null : old.getFromUavatar()));
        }
        bean.setMemoName(old == null ? null : old.getMemoName());
        bean.setToUid(received ? msg.getTo() : msg.getFrom());
        bean.setConversationType(msg.getConversationType());
        bean.setLocalTime(msg.getLocalTime());
        bean.setCargoId(msg.getCargoId());
        bean.setCargoMessage(msg.getAttribute("cargoMessage", ""));
        // The lists' send state: 0 sending, 1 sent, 2 failed.
        YmmMsg.YmmMsgStatus status = msg.getStatus();
        bean.setSendState(status == null || status == YmmMsg.YmmMsgStatus.SUCCESS ? 1 : status.isFail() ? 2 : 0);
        bean.setStatus(msg.isUnRead() ? 0 : 1);
        return bean;
    }

    public void updateLastMsgContent(String conversationId, String content) {
        dataSource.updateLastMsgContent(conversationId, content);
        conversationChanged(conversationId, 0);
    }

    public void updateUserName(String userName, String avatar, String userId, String memoName) {
        dataSource.updateUserInfo(Long.parseLong(userId), avatar, userName, memoName);
    }

    public UnReadMsg getConversationById(String conversationId) {
        UnReadMsg.MessageBean bean = dataSource.getConversationInfoById(conversationId);
        return bean == null ? null : new UnReadMsg(bean);
    }

    public UnReadMsg.MessageBean getGoodConversationById(String conversationId, long cargoId) {
        return dataSource.getConversationInfoByConversationAndCargoId(conversationId, cargoId);
    }

    public List<ConversationInfo> getCargoConversation(long cargoId) {
        List<ConversationInfo> list = new ArrayList<>();
        for (UnReadMsg.MessageBean bean : dataSource.getConversationListByCargoId(cargoId)) {
            list.add(new ConversationInfo(bean));
        }
        return list;
    }

    /**
     * The session store keys a cargo chat (10001_<cargo>_<peer>) by its peer, as updateLastMsg does.
     */
    public void markAllMessagesAsRead(String conversationId) {
        conversationId = MsgIdGenerator.getPeerFromConversation(conversationId);
        dataSource.cleanConversationUnreadCount(conversationId);
        conversationChanged(conversationId, ChatEventType.ConversationChangeEvent.EVENTTYPE_MARK_READ);
        updateHostCount();
    }

    public void markNpcMessageAsRead(String userId) {
        markAllMessagesAsRead(IMManager.INSTANCE.getConversationId(1, 0, userId));
    }

    /**
     * Drops a system account's conversation with its unread messages.
     */
    public void clearNpcMessageWithUnReadMsgCount(String userId) {
        String conversationId = IMManager.INSTANCE.getConversationId(1, 0, userId);
        dataSource.removeConversationById(conversationId);
        conversationChanged(conversationId, ChatEventType.ConversationChangeEvent.EVENTTYPE_CLEAN_PRI);
        updateHostCount();
    }

    /**
     * Sums the unread counts of all stored conversations for the host's badge.
     */
    public int getAllUnreadCount() {
        int count = 0;
        for (UnReadMsg.MessageBean bean : dataSource.getAllConversationInfo()) {
            count += bean.getUnreadCount();
        }
        return count;
    }

    public void updateHostCount() {
        ApiManager.getImpl(IChatDataSourceService.class).updateUnreadMsgCount(getAllUnreadCount());
    }

    private void conversationChanged(String conversationId, int eventType) {
        ChatEventType.ConversationChangeEvent event = new ChatEventType.ConversationChangeEvent(conversationId, eventType == 0);
        event.setEventType(eventType);
        EventBus.getDefault().post(event);
    }
}
