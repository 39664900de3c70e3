package com.lorvonix.lib.lib_im_service;

import com.lorvonix.lib.lib_im_service.callback.CheckChatIgnoreCallBack;

/**
 * Implemented by the host: it keeps the counts, red dots and chat flags the plug-in sets.
 */
public interface IChatDataSourceService {

    boolean areChatAlertMessageShowed(String userIMId);

    void setChatAlertMessageShowed(String userIMId);

    void cleanCookie();

    void clearAllMsgCount();

    void updateUnreadMsgCount(int count);

    void updateActivityMsgRedDot(boolean show);

    void updateNotifyMsgRedDot(boolean show);

    void updateBacklogAmount(int amount);

    boolean isCurrentInChatPage();

    void isShowChatIgnore(CheckChatIgnoreCallBack callBack);

    void setChatIgnoreOpen(boolean open);

    void setFirstClickVoice(boolean first);
}
