/*
 * Hosts the conversation list inside a plugin tab. The factory hands the given context to
 * setOutterContext, and onCreateView inflates the container layout with getOutterInflater. The
 * list itself is added as a child fragment once the view exists. refresh forces that child through
 * its resume again.
 */
package com.lorvonix.lib.im.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorvonix.lib.im.plugin.PluginTabFragment;
import com.lorvonix.lib.im.ui.chats.ConversationListFragment;
import com.lorvonix.lib.im.ui.easeui.R;

/**
 * The conversation list as a tab of a host page.
 */
public class ChatConversationFragment extends PluginTabFragment {

    public static ChatConversationFragment newInstance(Context context) {
        ChatConversationFragment fragment = new ChatConversationFragment();
        fragment.setOutterContext(context);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getOutterInflater().inflate(R.layout.fragment_chat_conversation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // After recreation the child fragment manager restores the list on its own, so the list is
        // added only when the container holds none; otherwise a second copy would be created.
        if (getChildFragmentManager().findFragmentById(R.id.fl_conversation_list) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_conversation_list, new ConversationListFragment()).commitNow();
        }
    }

    /**
     * The list reloads when it resumes, so it is detached and attached again.
     */
    @Override
    public void refresh() {
        Fragment list = getChildFragmentManager().findFragmentById(R.id.fl_conversation_list);
        // Nothing happens when there is no list yet or this tab is not resumed. commitNow makes
        // the detach finish before the attach starts, and both finish before refresh returns.
        if (list != null && isResumed()) {
            getChildFragmentManager().beginTransaction().detach(list).commitNow();
            getChildFragmentManager().beginTransaction().attach(list).commitNow();
        }
    }
}
