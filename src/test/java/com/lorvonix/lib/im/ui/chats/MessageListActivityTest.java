package com.lorvonix.lib.im.ui.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorvonix.backend.ImServer;
import com.lorvonix.biz.chat.ChatDataSourceService;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.YmmImOptions;
import com.lorvonix.lib.im.db.ConversationDataSource;
import com.lorvonix.lib.im.db.SessionDatabaseManager;
import com.lorvonix.lib.im.ui.chat.NewChatActivity;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg;
import com.lorvonix.lib.im.ymm.YmmIMClient;
import com.lorvonix.lib.lib_im_service.IChatDataSourceService;
import com.solnorix.phantom.library.proxy.PluginInterceptApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The inbox and the driver team list over the session store of a signed-in
 * user with two peers (one unread) and a driver team chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginInterceptApplication.class)
public class MessageListActivityTest {
    private static int users;

    private String self;
    private String peerA;
    private String peerB;
    private String driver;

    @Before
    public void setUp() throws Exception {
        ImServer.start();
        users++;
        self = String.valueOf(5000 + users);
        peerA = String.valueOf(6000 + users);
        peerB = String.valueOf(7000 + users);
        driver = String.valueOf(8000 + users);
        System.setProperty("im.account.userId", self);
        Application app = RuntimeEnvironment.getApplication();
        IMManager.INSTANCE.setYmmClient(new YmmIMClient());
        IMManager.INSTANCE.init(app, new YmmImOptions("ymm", true));
        IMManager.INSTANCE.login(self, "", null);
        SessionDatabaseManager.initializeInstance(app, self);

        // A's two messages wait unread on the server too.
        post("/ymm-im-app/message/send", txt(peerA, self, "在吗"));
        post("/ymm-im-app/message/send", txt(peerA, self, "明天装货"));
        new ConversationDataSource().initConversationList(Arrays.asList(
                conversation(peerA, "张师傅", "明天装货", 2, 1, 2000),
                conversation(peerB, "李经理", "好的", 0, 1, 1000),
                conversation(driver, "王队长", "收到", 1, 6, 1500)));
    }

    @Test
    public void chatsListsTheInboxThenDeletesAndClearsUnread() throws Exception {
        MessageListActivity activity = open(MessageListActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_message_list);
        // The driver team chat is folded into one row after A's.
        assertEquals(3, list.getAdapter().getItemCount());
        View rowA = list.getChildAt(0);
        assertEquals("张师傅", text(rowA, R.id.tv_name));
        assertEquals("明天装货", text(rowA, R.id.tv_message));
        assertFalse(text(rowA, R.id.tv_time).isEmpty());
        assertEquals("2", text(rowA, R.id.badge));
        assertEquals(View.VISIBLE, rowA.findViewById(R.id.badge).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.badge).getVisibility());

        rowA.findViewById(R.id.swipe_context).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());

        list.getChildAt(2).findViewById(R.id.btn_del).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, new ConversationDataSource().getAllConversationInfo().size());

        activity.findViewById(R.id.tv_clear_unread).performClick();
        waitUntil(() -> new ConversationDataSource().getAllConversationInfo().stream().allMatch(c -> c.getUnreadCount() == 0));
        waitUntil(() -> list.getChildAt(0).findViewById(R.id.badge).getVisibility() == View.GONE);
        assertEquals(0, ImServer.start().messages().unreadCount(self));
        ChatDataSourceService host = (ChatDataSourceService) ApiManager.getImpl(IChatDataSourceService.class);
        assertFalse(host.isNotifyMsgRedDot());
        assertFalse(host.isActivityMsgRedDot());
    }

    @Test
    public void driverchatsListsOnlyTheDriverTeam() throws Exception {
        TeamMessageListActivity activity = open(TeamMessageListActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_message_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("王队长", text(list.getChildAt(0), R.id.tv_name));
    }

    /**
     * As the router's chats and driverchats build them (ChatsParser, ChatIntentBuilder.teamChatList).
     */
    private <T extends android.app.Activity> T open(Class<T> type) throws Exception {
        T activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_message_list);
        waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return activity;
    }

    private static UnReadMsg.MessageBean conversation(String uid, String name, String last, int unread, int type, long time) {
        UnReadMsg.MessageBean bean = new UnReadMsg.MessageBean(uid, unread, last, time);
        bean.setFromUid(uid);
        bean.setFromUname(name);
        bean.setConversationType(type);
        bean.setLocalTime(time);
        return bean;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static JsonObject txt(String from, String to, String text) {
        JsonObject content = new JsonObject();
        content.addProperty("content", text);
        JsonObject base = new JsonObject();
        base.addProperty("type", "txt");
        base.addProperty("chatType", "chat");
        base.addProperty("conversationType", 1);
        base.add("content", content);
        JsonObject msg = new JsonObject();
        msg.addProperty("fromUid", from);
        msg.addProperty("toUid", to);
        msg.addProperty("cargoId", 0);
        msg.add("base", base);
        return msg;
    }

    private static void post(String path, JsonObject body) throws Exception {
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + System.getProperty("im.server.port") + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString()))
                .build();
        new OkHttpClient().newCall(request).execute().close();
    }
}
