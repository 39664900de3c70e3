// Stand-in for the host's chat data source: keeps in memory the unread count, red dots, backlog badge and chat flags the plug-in sets; reads the in-chat flag the plug-in saves in the KV store.
package com.lorvonix.biz.chat;

import com.lorvonix.lib.commonbusiness.ymmbase.util.ContextUtil;
import com.lorvonix.lib.kv.KVStorage;
import com.lorvonix.lib.lib_im_service.IChatDataSourceService;
import com.lorvonix.lib.lib_im_service.callback.CheckChatIgnoreCallBack;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ChatDataSourceService implements IChatDataSourceService {

    private final Set<String> alertShown = ConcurrentHashMap.newKeySet();
    private volatile int unreadMsgCount;
    private volatile boolean activityMsgRedDot;
    private volatile boolean notifyMsgRedDot;
    private volatile int backlogAmount;
    private volatile boolean chatIgnoreOpen;
    private volatile boolean firstClickVoice = true;

    @Override
    public boolean areChatAlertMessageShowed(String userIMId) {
        return alertShown.contains(userIMId);
    }

    @Override
    public void setChatAlertMessageShowed(String userIMId) {
        alertShown.add(userIMId);
    }

    /**
     * The signed-in user's flags go; counts are cleared by clearAllMsgCount.
     */
    @Override
    public void cleanCookie() {
        alertShown.clear();
        chatIgnoreOpen = false;
        firstClickVoice = true;
    }

    @Override
    public void clearAllMsgCount() {
        unreadMsgCount = 0;
        backlogAmount = 0;
    }

    @Override
    public void updateUnreadMsgCount(int count) {
        unreadMsgCount = count;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    @Override
    public void updateActivityMsgRedDot(boolean show) {
        activityMsgRedDot = show;
    }

    public boolean isActivityMsgRedDot() {
        return activityMsgRedDot;
    }

    @Override
    public void updateNotifyMsgRedDot(boolean show) {
        notifyMsgRedDot = show;
    }

    public boolean isNotifyMsgRedDot() {
        return notifyMsgRedDot;
    }

    @Override
    public void updateBacklogAmount(int amount) {
        backlogAmount = amount;
    }

    public int getBacklogAmount() {
        return backlogAmount;
    }

    /**
     * The flag IMCookies.saveCurrentChatPage keeps while a chat page is open.
     */
    @Override
    public boolean isCurrentInChatPage() {
        return new KVStorage(ContextUtil.get(), "current_chat_page").get("is_current_chat", false);
    }

    @Override
    public void isShowChatIgnore(CheckChatIgnoreCallBack callBack) {
        callBack.OnCheckResult(chatIgnoreOpen);
    }

    @Override
    public void setChatIgnoreOpen(boolean open) {
        chatIgnoreOpen = open;
    }

    @Override
    public void setFirstClickVoice(boolean first) {
        firstClickVoice = first;
    }
}
