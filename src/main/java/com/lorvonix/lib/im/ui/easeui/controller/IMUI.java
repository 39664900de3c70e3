package com.lorvonix.lib.im.ui.easeui.controller;

import com.lorvonix.lib.commonbusiness.ymmbase.util.JsonUtil;
import com.lorvonix.lib.im.base.bean.YmmImUser;
import com.lorvonix.lib.im.base.bean.msg.YmmActionMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.biz.BizOfCommon;
import com.lorvonix.lib.im.biz.bean.WithDrawInfo;
import com.lorvonix.lib.im.util.WithDrawUtil;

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
     * A read_message command is taken by the IM layer itself: it turns into read marks. A
     * withdraw_message command turns the withdrawn message into the withdraw hint here.
     */
    public boolean isMsgConsumedByIMUI(YmmMsg msg) {
        if (!(msg.getBody() instanceof YmmActionMsgBody)) {
            return false;
        }
        YmmActionMsgBody body = (YmmActionMsgBody) msg.getBody();
        if (BizOfCommon.ACTION_WITH_DRAW_MSG.equals(body.getAction())) {
            WithDrawInfo info = JsonUtil.fromJson(body.getContent(), WithDrawInfo.class);
            WithDrawUtil.updateLocalMsgToWithdrawn(msg.getConversationId(), info.getOutSeqId());
            return true;
        }
        return "read_message".equals(body.getAction());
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
