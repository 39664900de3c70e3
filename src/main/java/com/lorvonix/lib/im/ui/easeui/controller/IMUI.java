package com.lorvonix.lib.im.ui.easeui.controller;

import com.lorvonix.lib.im.base.bean.YmmImUser;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;

/**
 * UI-wide settings of the chat screens: who a user is and how voice plays.
 */
public class IMUI {

    private static final IMUI INSTANCE = new IMUI();

    private EaseUserProfileProvider userProfileProvider;
    private final EaseSettingsProvider settingsProvider = new EaseSettingsProvider();

    public static IMUI getInstance() {
        return INSTANCE;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProfileProvider) {
        this.userProfileProvider = userProfileProvider;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    /**
     * The UI layer handles no command message itself, so every one goes on to the conversation.
     */
    public boolean isMsgConsumedByIMUI(YmmMsg msg) {
        return false;
    }

    public interface EaseUserProfileProvider {
        YmmImUser getUser(String username);
    }

    public static class EaseSettingsProvider {
        // 默认扬声器播放
        private boolean speakerOpened = true;

        public boolean isSpeakerOpened() {
            return speakerOpened;
        }
    }
}
