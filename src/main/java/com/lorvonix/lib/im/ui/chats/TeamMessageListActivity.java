package com.lorvonix.lib.im.ui.chats;

/**
 * The driver team conversations, in the same list screen (ConversationListModel picks them by
 * this activity).
 */
public class TeamMessageListActivity extends MessageListActivity {

    @Override
    protected String getTitleText() {
        return "司机团队消息";
    }
}
