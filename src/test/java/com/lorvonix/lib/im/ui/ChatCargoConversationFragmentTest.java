/*
 * Checks the fragment that ChatConversationService builds for one cargo. The store for signed-in
 * user 9301 is seeded with two chats, one on cargo 77 and one on cargo 88, and the fragment asked
 * for cargo 77 must list only the first. A third chat on cargo 77 is then added and must appear
 * after pull-to-refresh. The test runs under PluginInterceptApplication per its Config. waitUntil
 * steps the main looper one task at a time while moving the clock on.
 */
package com.lorvonix.lib.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvonix.lib.commonbusiness.merge.bean.UserId;
import com.lorvonix.lib.im.db.ConversationDataSource;
import com.lorvonix.lib.im.service.ChatConversationService;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg;
import com.lorvonix.lib.lib_im_service.data.CargoInfoChatData;
import com.lorvonix.lib.ui.pulltorefresh.PullToRefreshView;
import com.solnorix.phantom.library.proxy.PluginInterceptApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The host's cargo page asks IChatConversationService for the chats about one cargo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginInterceptApplication.class)
public class ChatCargoConversationFragmentTest {

    @Test
    public void listsTheChatsAboutOneCargoAndReloadsOnPull() throws Exception {
        ConversationDataSource store = ConversationSearchActivityTest.signedInWithStore("9301");
        // Only 9401 is about cargo 77, so the list must show one row; 9402, on cargo 88, is
        // filtered out.
        store.initConversationList(Arrays.asList(
                conversation("9401", "张师傅", "这车还在吗", 77), conversation("9402", "李经理", "别的货", 88)));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new ChatConversationService()
                .getCargoConversationFragment(activity, new CargoInfoChatData(new UserId(9301), 77));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.rv_message_list);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("张师傅", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_message)).getText().toString().contains("这车还在吗"));

        // The new chat on cargo 77 goes into the store; refreshing the list's PullToRefreshView
        // makes the fragment reload, giving two rows, 9401 and 9403.
        store.initConversation(conversation("9403", "王老板", "能便宜点吗", 77));
        ((PullToRefreshView) fragment.requireView().findViewById(R.id.loadmoreview)).refresh();
        waitUntil(() -> list.getChildCount() == 2);
    }

    private static UnReadMsg.MessageBean conversation(String uid, String name, String last, long cargoId) {
        // Sets the fields the list filters and shows: peer uid, display name, last message and
        // cargo id.
        UnReadMsg.MessageBean bean = new UnReadMsg.MessageBean(uid, 1, last, 1000);
        bean.setFromUid(uid);
        bean.setFromUname(name);
        bean.setCargoId(cargoId);
        return bean;
    }

    /**
     * One main-thread task at a time with the clock moving on, so the pull-to-refresh header's
     * scroll (which reposts itself until its time is up) can end.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 3000 rounds, each advancing the clock 10 ms, which is 30 s of looper time. When
        // no task is due, it sleeps 5 ms of real time so background loading can post. Otherwise it
        // runs one task. If the condition never holds, the final assert fails.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
