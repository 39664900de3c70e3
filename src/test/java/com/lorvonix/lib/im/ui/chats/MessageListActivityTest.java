/*
 * Exercises the inbox and driver-team routes against the local ImServer. Before any test runs, the
 * server is started and user 9701 is set through a system property. The client is logged out, and
 * three text messages are posted, two from A and one from B. Each test polls with HostActs.await
 * until the session table or server reaches the expected counts, opens an activity through
 * XRouter, and finds rows by the text of their tv_name view. State is static and shared, and the
 * two later tests only require A's session, which survives the inbox test because that test
 * deletes B and keeps A.
 */
package com.lorvonix.lib.im.ui.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorvonix.backend.ImServer;
import com.lorvonix.biz.chat.ChatDataSourceService;
import com.lorvonix.lib.common_service.push.LCPushService;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.db.ConversationDataSource;
import com.lorvonix.lib.im.sdk.IMChatClient;
import com.lorvonix.lib.im.ui.chat.NewChatActivity;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg;
import com.lorvonix.lib.im.util.UnReadMsgUtils;
import com.lorvonix.lib.lib_im_service.IChatDataSourceService;
import com.lorvonix.lib.xavier.XRouter;
import com.solnorix.phantom.plugin.ymm.im.HostActs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The plug-in starts for a signed-in user whom two peers wrote (A twice, B once); the router's
 * chats and driverchats open the inbox and the driver team list.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    /**
     * The ids must be numeric, since send parses the sender with Long.parseLong.
     */
    private static final String USER = "9701";
    private static final String A = "9801";
    private static final String B = "9802";

    @BeforeClass
    public static void hostBeforeStart() throws Exception {
        ImServer.start();
        System.setProperty("im.account.userId", USER);
        IMChatClient.getInstance().logout(true, null);
        // A's second message is the later one, which is why A's row previews 明天装货 with a badge of
        // 2.
        send(A, "张师傅", "在吗");
        send(A, "张师傅", "明天装货");
        send(B, "李经理", "好的");
    }

    @Test
    public void chatsListsTheInboxAndItsRowsAreReadDeletedAndCleared() throws Exception {
        // Waiting for both unread counts means both sessions exist before the inbox opens.
        HostActs.await(() -> unread(A) == 2 && unread(B) == 1);
        MessageListActivity activity = open("ymm://im/chats", MessageListActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_message_list);
        // Rows are searched only among attached children, so both names must be laid out before
        // row() can find them.
        HostActs.await(() -> has(list, "张师傅") && has(list, "李经理"));
        View rowA = row(list, "张师傅");
        assertEquals("明天装货", text(rowA, R.id.tv_message));
        assertFalse(text(rowA, R.id.tv_time).isEmpty());
        assertEquals("2", text(rowA, R.id.badge));
        assertEquals("1", text(row(list, "李经理"), R.id.badge));

        // Tapping the row body must start NewChatActivity, read from the shadow's next started
        // intent.
        rowA.findViewById(R.id.swipe_context).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());

        // B is read here, in the session table and on the server.
        row(list, "李经理").findViewById(R.id.btn_mark_read).performClick();
        HostActs.await(() -> unread(B) == 0 && row(list, "李经理").findViewById(R.id.badge).getVisibility() == View.GONE);
        // Three messages were unread, and after B's single one is read the server must report 3 -
        // 1 = 2.
        HostActs.await(() -> serverUnread() == 2);

        // The count is taken before deleting so the check demands a drop of exactly one row, plus
        // B's session gone from the local table.
        int rows = list.getAdapter().getItemCount();
        row(list, "李经理").findViewById(R.id.btn_del).performClick();
        HostActs.await(() -> list.getAdapter().getItemCount() == rows - 1 && !has(list, "李经理") && conversation(B) == null);

        activity.findViewById(R.id.tv_clear_unread).performClick();
        HostActs.await(() -> unread(A) == 0 && row(list, "张师傅").findViewById(R.id.badge).getVisibility() == View.GONE);
        // Clearing all unread must also reach the server and leave the host with no red dot and a
        // zero count.
        HostActs.await(() -> serverUnread() == 0);
        ChatDataSourceService host = (ChatDataSourceService) ApiManager.getImpl(IChatDataSourceService.class);
        assertFalse(host.isNotifyMsgRedDot());
        assertEquals(0, host.getUnreadMsgCount());
    }

    @Test
    public void driverchatsListsOnlyTheDriverTeam() throws Exception {
        // Waiting for A's session ensures the posts from hostBeforeStart have landed before
        // another session is added.
        HostActs.await(() -> conversation(A) != null);
        UnReadMsg.MessageBean driver = new UnReadMsg.MessageBean("9803", 1, "收到", 1000);
        driver.setFromUid("9803");
        driver.setFromUname("王队长");
        // Type 6 marks this session as the driver team entry that the driverchats list picks out.
        driver.setConversationType(6);
        new ConversationDataSource().initConversation(driver);

        TeamMessageListActivity activity = open("ymm://im/driverchats", TeamMessageListActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_message_list);
        // Exactly one child means A's session is excluded from the team list even though it
        // exists.
        HostActs.await(() -> list.getChildCount() == 1);
        assertEquals("王队长", text(list.getChildAt(0), R.id.tv_name));
    }

    @Test
    public void allReadOnTheDriverTeamRowGivesTheHostTheNewCount() throws Exception {
        HostActs.await(() -> conversation(A) != null);
        JsonObject msg = HostActs.text("9803", USER, 6, 0, "收到");
        msg.add("ext", new JsonObject());
        msg.getAsJsonObject("ext").addProperty("username", "王队长");
        HostActs.post("/ymm-im-app/message/send", msg);
        // The push with key new_im_pull_msg makes the client fetch the posted message, after which
        // the 9803 session shows one unread.
        ApiManager.getImpl(LCPushService.class).deliver("new_im_pull_msg", "");
        HostActs.await(() -> unread("9803") == 1);

        MessageListActivity activity = open("ymm://im/chats", MessageListActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_message_list);
        HostActs.await(() -> has(list, "王队长"));
        row(list, "王队长").findViewById(R.id.btn_mark_read).performClick();
        ChatDataSourceService host = (ChatDataSourceService) ApiManager.getImpl(IChatDataSourceService.class);
        // The host's count must equal the unread total from UnReadMsgUtils once the driver row is
        // read.
        HostActs.await(() -> unread("9803") == 0 && host.getUnreadMsgCount() == UnReadMsgUtils.getInstance().getAllUnreadCount());
    }

    /**
     * Asserts that the route resolves to the expected activity before building it with the
     * router's intent.
     */
    private static <T extends Activity> T open(String uri, Class<T> type) {
        Intent intent = XRouter.intentFor(RuntimeEnvironment.getApplication(), Uri.parse(uri));
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean has(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tv_name))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same search as has(), but a missing name fails the test instead of returning false.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tv_name))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static UnReadMsg.MessageBean conversation(String peer) {
        // Sessions are looked up by the id generated for type 1, group 0 and the peer, so null
        // means no session for that peer.
        return new ConversationDataSource().getConversationInfoById(IMManager.INSTANCE.generateConversationId(1, 0L, peer));
    }

    private static int unread(String peer) {
        UnReadMsg.MessageBean bean = conversation(peer);
        // -1 separates a missing session from one with zero unread.
        return bean == null ? -1 : bean.getUnreadCount();
    }

    private static int serverUnread() {
        try {
            return ImServer.start().messages().unreadCount(USER);
        } catch (Exception e) {
            // Any exception from querying the server becomes an AssertionError, so callers need no
            // throws clause.
            throw new AssertionError(e);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void send(String from, String name, String text) throws Exception {
        JsonObject ext = new JsonObject();
        ext.addProperty("username", name);
        // The ext carries the sender's display name and numeric id, and a non-numeric id throws
        // NumberFormatException.
        ext.addProperty("userid", Long.parseLong(from));
        JsonObject msg = HostActs.text(from, USER, text);
        msg.add("ext", ext);
        HostActs.post("/ymm-im-app/message/send", msg);
    }
}
