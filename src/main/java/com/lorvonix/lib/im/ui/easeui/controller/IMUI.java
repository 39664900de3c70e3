package com.lorvonix.lib.im.ui.easeui.controller;

import com.lorvonix.lib.im.base.bean.YmmImUser;
import com.lorvonix.lib.im.base.bean.msg.YmmActionMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;

/**
 * The chat UI's shared settings and user lookup.
 */
public class IMUI {

    private static final IMUI INSTANCE = new IMUI();

    private final SettingsProvider settingsProvider = new SettingsProvider();
    private EaseUserProfileProvider userProfileProvider;

    public static IMUI getInstance() {
        return INSTANCE;
    }

    public SettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProfileProvider) {
        this.userProfileProvider = userProfileProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProfileProvider;
    }

    /**
     * A read_message command is taken by the IM layer itself: it turns into read marks.
     */
    public boolean isMsgConsumedByIMUI(YmmMsg msg) {
        return msg.getBody() instanceof YmmActionMsgBody
                && "read_message".equals(((YmmActionMsgBody) msg.getBody()).getAction());
    }

    public interface EaseUserProfileProvider {
        YmmImUser getUser(String username);
    }

    /**
     * The plug-in offers no earpiece switch, so voice plays on the speaker.
     */
    public static class SettingsProvider {
        public boolean isSpeakerOpened() {
            return true;
        }
    }
}
