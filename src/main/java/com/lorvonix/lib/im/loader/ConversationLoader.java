package com.lorvonix.lib.im.loader;

import com.lorvonix.lib.account.AccountService;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.config.IMCookies;
import com.lorvonix.lib.im.db.ConversationDataSource;
import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg;
import com.lorvonix.lib.im.util.UnReadMsgUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the signed-in user's session store from the messages the IM store holds, once per user
 * (until a logout clears the flag), and gives the host the unread count.
 */
public class ConversationLoader {

    private static final ConversationLoader INSTANCE = new ConversationLoader();

    public static ConversationLoader getInstance() {
        return INSTANCE;
    }

    public void loadConversations() {
        UnReadMsgUtils unReadMsgUtils = UnReadMsgUtils.getInstance();
        String userId = ApiManager.getImpl(AccountService.class).getUserId();
        if (!IMCookies.getChatDataStatus(userId)) {
            List<UnReadMsg.MessageBean> conversations = new ArrayList<>();
            for (String conversationId : IMManager.INSTANCE.getAllConversationsId()) {
                YmmMsg last = IMManager.INSTANCE.getLastMessage(conversationId);
                if (last == null) {
                    continue;
                }
                int unread = 0;
                for (YmmMsg msg : IMManager.INSTANCE.getAllMessagesByConversationId(conversationId)) {
                    if (msg.isDirectionReceive() && msg.isUnRead()) {
                        unread++;
                    }
                }
                conversations.add(unReadMsgUtils.buildConversation(last, null, unread));
            }
            new ConversationDataSource().initConversationList(conversations);
            IMCookies.setChatDataStatus(userId, true);
        }
        unReadMsgUtils.updateHostCount();
    }
}
