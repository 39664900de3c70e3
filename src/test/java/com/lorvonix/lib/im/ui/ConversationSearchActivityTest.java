/*
 * Checks the conversation search screen against a session store filled directly through
 * ConversationDataSource. signedInWithStore builds the state that both tests here and
 * ChatConversationFragmentTest need. The server runs, the user id is set as a system property, and
 * the IM manager is initialised and logged in. Only then is the session database opened for that
 * user. Queries finish off the main thread, so each check waits on visibility or row count instead
 * of reading the views right away.
 */
package com.lorvonix.lib.im.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvonix.backend.ImServer;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.YmmImOptions;
import com.lorvonix.lib.im.db.ConversationDataSource;
import com.lorvonix.lib.im.db.SessionDatabaseManager;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg;
import com.lorvonix.lib.im.ymm.YmmIMClient;
import com.solnorix.phantom.library.proxy.PluginInterceptApplication;
import com.solnorix.phantom.plugin.ymm.im.HostActs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Searching the inbox of the session store by a peer's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginInterceptApplication.class)
public class ConversationSearchActivityTest {

    @Test
    public void aNameFindsItsConversationAndAnUnknownOneNothing() throws Exception {
        ConversationDataSource store = signedInWithStore("9101");
        store.initConversationList(Arrays.asList(
                conversation("9201", "张师傅"), conversation("9202", "李经理")));

        ConversationSearchActivity activity = Robolectric.buildActivity(ConversationSearchActivity.class).setup().get();
        RecyclerView results = activity.findViewById(R.id.rv_search_result);
        TextView empty = activity.findViewById(R.id.tv_search_empty);

        ((EditText) activity.findViewById(R.id.tv_search)).setText("张");
        // Only 张师傅 of the two stored names contains 张, so exactly one row must appear.
        HostActs.await(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() == 1);
        assertEquals("张师傅", ((TextView) results.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        ((EditText) activity.findViewById(R.id.tv_search)).setText("赵");
        // No stored name contains 赵, so the empty label must show and the result list must be
        // hidden.
        HostActs.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void clearingTheFieldWhileAQueryRunsShowsNoResults() throws Exception {
        ConversationDataSource store = signedInWithStore("9102");
        store.initConversationList(Arrays.asList(conversation("9203", "王师傅")));

        ConversationSearchActivity activity = Robolectric.buildActivity(ConversationSearchActivity.class).setup().get();
        // Lets the screen finish its start-up work first, so later pending work on the main looper
        // comes from the query.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        EditText field = activity.findViewById(R.id.tv_search);
        field.setText("王");
        // The query has finished on the worker once its result waits on the main looper.
        long end = System.currentTimeMillis() + 10_000;
        // Polls in 20 ms steps for at most ten seconds and stops as soon as the main looper has a
        // pending task.
        while (ShadowLooper.shadowMainLooper().isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Clears the field while the query's result is still queued. When that stale result is
        // delivered, it must not bring the result list back.
        field.setText("");
        // Delivers the queued result together with anything the clear posted.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.rv_search_result).getVisibility());
    }

    /** Starts the server, signs user in and opens the user's session store. */
    static ConversationDataSource signedInWithStore(String user) throws Exception {
        ImServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The property is set before the IM manager is initialised and logged in, the same order
        // every sign-in in these tests keeps.
        System.setProperty("im.account.userId", user);
        IMManager.INSTANCE.setYmmClient(new YmmIMClient());
        IMManager.INSTANCE.init(app, new YmmImOptions("ymm", true));
        IMManager.INSTANCE.login(user, "", null);
        // The store is opened per user, and each caller passes a different id (9101, 9102, 9501).
        SessionDatabaseManager.initializeInstance(app, user);
        // Created after initializeInstance, so it reads and writes the store just opened.
        return new ConversationDataSource();
    }

    /**
     * Every conversation gets time 1000 and the same text. Only the uid and the peer name differ,
     * and the name is all these tests search by.
     */
    private static UnReadMsg.MessageBean conversation(String uid, String name) {
        UnReadMsg.MessageBean bean = new UnReadMsg.MessageBean(uid, 0, "你好", 1000);
        bean.setFromUid(uid);
        bean.setFromUname(name);
        return bean;
    }
}
