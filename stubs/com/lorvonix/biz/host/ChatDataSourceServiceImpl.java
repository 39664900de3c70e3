// Stand-in for the host's side of IChatDataSourceService: it keeps, in memory, the message count, red
// dots, to-do amount and chat flags that the plug-in sets, and reads whether a chat page is showing
// from the key-value store the plug-in writes it to (store "current_chat_page", key
// "is_current_chat").
package com.lorvonix.biz.host;

import com.lorvonix.lib.kv.KVStorage;
import com.solnorix.phantom.library.proxy.PluginInterceptApplication;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ChatDataSourceServiceImpl {

    private volatile int msgCount;
    private volatile boolean activityMsgRedDot;
    private volatile boolean notifyMsgRedDot;
    private volatile int backlogAmount;
    private volatile boolean chatIgnoreOpen;
    private volatile boolean firstClickVoice = true;
    private final Set<String> chatAlertShown = ConcurrentHashMap.newKeySet();

    public void clearAllMsgCount() {
        msgCount = 0;
    }

    public void updateActivityMsgRedDot(boolean show) {
        activityMsgRedDot = show;
    }

    public void updateNotifyMsgRedDot(boolean show) {
        notifyMsgRedDot = show;
    }

    public void updateBacklogAmount(int amount) {
        backlogAmount = amount;
    }

    /** Forgets what was kept for the signed-out user. */
    public void cleanCookie() {
        chatAlertShown.clear();
        firstClickVoice = true;
    }

    public boolean isCurrentInChatPage() {
        return new KVStorage(PluginInterceptApplication.getApplication(), "current_chat_page")
                .get("is_current_chat", false);
    }

    public boolean areChatAlertMessageShowed(String imUserId) {
        return chatAlertShown.contains(imUserId);
    }

    public void setChatAlertMessageShowed(String imUserId) {
        chatAlertShown.add(imUserId);
    }

    public void setChatIgnoreOpen(boolean open) {
        chatIgnoreOpen = open;
    }

    public void setFirstClickVoice(boolean first) {
        firstClickVoice = first;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public boolean isActivityMsgRedDot() {
        return activityMsgRedDot;
    }

    public boolean isNotifyMsgRedDot() {
        return notifyMsgRedDot;
    }

    public int getBacklogAmount() {
        return backlogAmount;
    }
}
