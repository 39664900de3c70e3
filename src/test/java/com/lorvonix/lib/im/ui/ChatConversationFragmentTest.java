/*
 * Drives the conversation tab end to end. A signed-in user's session store gets one conversation,
 * and the tab fragment from ChatConversationService is attached to a bare activity. The list is
 * polled until its row appears. A second conversation with a later time is then stored, and
 * refresh() must rebuild the list with that conversation on top.
 */
package com.lorvonix.lib.im.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvonix.lib.im.db.ConversationDataSource;
import com.lorvonix.lib.im.service.ChatConversationService;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg;
import com.lorvonix.lib.lib_im_service.fragment.RefreshFragment;
import com.solnorix.phantom.library.proxy.PluginInterceptApplication;
import com.solnorix.phantom.plugin.ymm.im.HostActs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The host's message tab asks IChatConversationService for the conversation list; refresh
 * reloads it from the session store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginInterceptApplication.class)
public class ChatConversationFragmentTest {

    @Test
    public void theTabListsTheInboxAndRefreshReloadsIt() throws Exception {
        // Reuses the sign-in helper from ConversationSearchActivityTest with user 9501. The helper
        // starts the server and logs in before it opens the store, so the store below belongs to
        // this user.
        ConversationDataSource store = ConversationSearchActivityTest.signedInWithStore("9501");
        store.initConversationList(Collections.singletonList(conversation("9601", "张师傅", 1000)));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RefreshFragment tab = new ChatConversationService().getConversationFragment(activity);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = tab.requireView().findViewById(R.id.rv_message_list);
        // Rows load asynchronously, so the test waits for exactly one child rather than reading
        // the list at once.
        HostActs.await(() -> list.getChildCount() == 1);
        assertEquals("张师傅", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // Stored after the first load, so only refresh() can bring it into the list.
        store.initConversation(conversation("9602", "李经理", 2000));
        tab.refresh();
        RecyclerView reloaded = tab.requireView().findViewById(R.id.rv_message_list);
        HostActs.await(() -> reloaded.getChildCount() == 2);
        // Time 2000 is later than 1000, and the newer conversation is expected at index 0, so the
        // list must put the latest conversation first.
        assertEquals("李经理", ((TextView) reloaded.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    /**
     * Builds a conversation in which the uid and the sender uid match. The given time is used as
     * both message time and local time, and the text is fixed.
     */
    private static UnReadMsg.MessageBean conversation(String uid, String name, long time) {
        UnReadMsg.MessageBean bean = new UnReadMsg.MessageBean(uid, 0, "你好", time);
        bean.setFromUid(uid);
        bean.setFromUname(name);
        bean.setLocalTime(time);
        return bean;
    }
}
