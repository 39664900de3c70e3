/*
 * Sets the title from getTitleText, which subclasses override. It puts a ConversationListFragment
 * into the list container unless one is already there, as when recreation restores it. The "all
 * read" control calls that fragment.
 */
package com.lorvonix.lib.im.ui.chats;

import android.os.Bundle;

import com.lorvonix.lib.commonbusiness.ymmbase.YmmCompatActivity;
import com.lorvonix.lib.im.ui.easeui.R;
import com.xiwei.logistics.common.uis.widgets.XwTitlebar;

/**
 * The inbox screen: a title bar with "all read" over the conversation list.
 */
public class MessageListActivity extends YmmCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        XwTitlebar titlebar = findViewById(R.id.xwtitle);
        titlebar.setTitle(getTitleText());
        titlebar.setLeftBack(this);

        ConversationListFragment fragment =
                (ConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.fl_conversation_list);
        // Reusing a restored fragment avoids stacking a second one. commitNow attaches it before
        // the click handler below can reach it.
        if (fragment == null) {
            fragment = new ConversationListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_conversation_list, fragment).commitNow();
        }
        final ConversationListFragment listFragment = fragment;
        // Captures the fragment found or created above, since the local variable is reassigned.
        findViewById(R.id.tv_clear_unread).setOnClickListener(v -> listFragment.clearAllConversationUnreadStatus());
    }

    protected String getTitleText() {
        return "消息";
    }
}
