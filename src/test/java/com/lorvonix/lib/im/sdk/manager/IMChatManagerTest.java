/*
 * Runs IMChatManager end to end, with user a signed in through IMChatClient and user b acting on
 * the server through HostActs and its HTTP receive endpoints. setUp gives every test fresh user
 * ids from a static counter, so stored messages, database files and cursors from earlier tests do
 * not mix. Sends go through sendAndWait, which blocks on the message's callback. Incoming traffic
 * is started by a delivered push, and pushPull waits for the client's main queue. The listener
 * copies received and read messages into lists that the tests then check.
 */
package com.lorvonix.lib.im.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvonix.backend.ImServer;
import com.lorvonix.lib.common_service.push.LCPushService;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.sdk.IMChatClient;
import com.lorvonix.lib.im.sdk.IMDatabaseManager;
import com.lorvonix.lib.im.sdk.IMGlobalOptions;
import com.lorvonix.lib.im.sdk.db.IMDatabaseHelper;
import com.lorvonix.lib.im.sdk.http.response.SendMsgErrorExtraBean;
import com.lorvonix.lib.im.sdk.listener.IMCallBack;
import com.lorvonix.lib.im.sdk.listener.IMMessageListener;
import com.lorvonix.lib.im.sdk.msg.IMMsg;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgStatus;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgType;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMTxtMsgBody;
import com.lorvonix.lib.im.sdk.util.MsgIdGenerator;
import com.solnorix.phantom.plugin.ymm.im.HostActs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * User A runs the SDK; user B talks to the server stand-in over its HTTP API.
 */
@RunWith(RobolectricTestRunner.class)
public class IMChatManagerTest {
    /**
     * Static so it survives JUnit's new instance per test; the first test gets a=1001 and b=2001,
     * the second 1002 and 2002.
     */
    private static int users;

    private ImServer server;
    private IMChatManager manager;
    private String a;
    private String b;
    /**
     * Copy-on-write lists, because the listener may add from SDK threads while the test thread
     * reads.
     */
    private final List<IMMsg> received = new CopyOnWriteArrayList<>();
    private final List<IMMsg> read = new CopyOnWriteArrayList<>();
    private final IMMessageListener listener = new IMMessageListener() {
        public void onMessageReceived(List<IMMsg> messages) { received.addAll(messages); }
        public void onCmdMessageReceived(List<IMMsg> messages) { }
        public void onMessageRead(List<IMMsg> messages) { read.addAll(messages); }
        public void onMessageDelivered(List<IMMsg> messages) { }
        public void onMessageRecalled(List<IMMsg> messages) { }
        public void onMessageChanged(IMMsg message, Object change) { }
        public void onBacklogAmountChanged() { }
    };

    @Before
    public void setUp() throws Exception {
        server = ImServer.start();
        a = String.valueOf(1000 + ++users);
        b = String.valueOf(2000 + users);
        // Set before init and login so the code reading the property sees the same user as the
        // options.
        System.setProperty("im.account.userId", a);
        IMGlobalOptions options = new IMGlobalOptions();
        options.setAppKey("ymm");
        options.setUserId(a);
        IMChatClient client = IMChatClient.getInstance();
        client.init(RuntimeEnvironment.getApplication(), options);
        // The pre-sender hands every message straight on, so sends go to the network without any
        // prior step.
        client.setPreSender((msg, callBack) -> callBack.onPreHandleSuccess(msg));
        client.login(a, "", null);
        manager = client.chatManager();
        manager.addMessageListener(listener);
    }

    @After
    public void tearDown() {
        // IMChatClient is a singleton, so without removal later tests would still feed this
        // instance's lists.
        manager.removeMessageListener(listener);
    }

    @Test
    public void sendStoresFinalStatusAndReachesPeerInbox() throws Exception {
        IMMsg msg = send(1, 0, "hello");
        Context context = RuntimeEnvironment.getApplication();
        // Each user gets a database file named from the id, e.g. u_1001_ymmim.db.
        assertTrue(context.getDatabasePath("u_" + a + "_ymmim.db").exists());
        IMMsg stored = manager.getAllMessagesFromDb(b).get(0);
        assertEquals(IMEnumMsgStatus.SUCCESS, stored.getStatus());
        assertEquals(msg.getMsgId(), stored.getMsgId());
        JsonObject inBox = pull(b, "message").get(0).getAsJsonObject();
        // The outSeqId in b's inbox must equal the one derived from the local msgId, which ties
        // the stored message to the server copy.
        assertEquals(MsgIdGenerator.getOutSeqId(stored.getMsgId()), inBox.get("outSeqId").getAsString());
        assertEquals("hello", inBox.getAsJsonObject("base").getAsJsonObject("content").get("content").getAsString());
    }

    @Test
    public void pullStoresPeerReplyOnceAndAdvancesCursor() throws Exception {
        HostActs.peerSends(b, a, "hi A");
        // The push makes the client pull b's message, and the cursor for a's plain inbox becomes
        // "1".
        pushPull();
        assertEquals(1, received.size());
        assertEquals("hi A", ((IMTxtMsgBody) received.get(0).getBody()).getContent());
        assertEquals("1", YMMIMCookies.getLastSeqId(a, false));
        // A second pull with no new data must neither deliver again nor store a duplicate row.
        pushPull();
        assertEquals(1, received.size());
        List<IMMsg> stored = manager.getAllMessagesFromDb(b);
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).isDirectionReceive());
    }

    @Test
    public void fullPageIsFollowedAndCargoInboxIsPulledApart() throws Exception {
        // The test expects all 21 messages after one pushPull, so a full page must lead the client
        // to pull again until the inbox is drained.
        for (int i = 0; i < 21; i++) {
            HostActs.peerSends(b, a, "m" + i);
        }
        HostActs.peerSendsAboutCargo(b, a, 5, "cargo");
        pushPull();
        assertEquals(21, received.size());
        assertEquals("21", YMMIMCookies.getLastSeqId(a, false));
        // The cargo inbox is not pulled on the plain pull signal, so its cursor stays "0" until
        // its own push below.
        assertEquals("0", YMMIMCookies.getLastSeqId(a, true));
        ApiManager.getImpl(LCPushService.class).deliver("new_im_cargo_call_pull_msg", "");
        pushPull();
        // The cargo message arrives as the 22nd received message, under the conversation id made
        // of type, cargo id and peer: "10001_5_" + b.
        assertEquals("10001_5_" + b, received.get(21).getConversationId());
        assertEquals("1", YMMIMCookies.getLastSeqId(a, true));
    }

    @Test
    public void messageInsidePushIsHeardButNotStored() throws Exception {
        JsonObject msg = HostActs.text(b, a, "pushed");
        // Sequence ids far ahead of any pulled one; the asserts below show a pushed message moves
        // no cursor.
        msg.addProperty("outSeqId", "99");
        msg.addProperty("inSeqId", "99");
        ApiManager.getImpl(LCPushService.class).deliver("new_im_notify_msg", msg.toString());
        // Read right after deliver with no waiting, so the pushed message reaches the listener
        // before deliver returns. It is not written to the database, and the cursor stays "0".
        assertEquals("pushed", ((IMTxtMsgBody) received.get(0).getBody()).getContent());
        assertEquals(0, manager.getAllMessagesFromDb(b).size());
        assertEquals("0", YMMIMCookies.getLastSeqId(a, false));
    }

    @Test
    public void pushWithoutTypeIsHeardAsText() throws Exception {
        JsonObject msg = HostActs.text(b, a, "untyped");
        // With base.type removed, the body must still parse as text.
        msg.getAsJsonObject("base").remove("type");
        ApiManager.getImpl(LCPushService.class).deliver("new_im_notify_msg", msg.toString());
        assertEquals("untyped", ((IMTxtMsgBody) received.get(0).getBody()).getContent());
    }

    @Test
    public void otherUserWhileDatabaseIsOpenGetsOwnFile() {
        // Opens the database of a from setUp, then reinitializes for b while it is open; the path
        // must be b's file, and two closes balance two opens.
        IMDatabaseManager.getInstance().openDatabase();
        IMDatabaseManager.initializeInstance(IMDatabaseHelper.getInstance(RuntimeEnvironment.getApplication(), b), b);
        String path = IMDatabaseManager.getInstance().openDatabase().getPath();
        IMDatabaseManager.getInstance().closeDatabase();
        IMDatabaseManager.getInstance().closeDatabase();
        assertTrue(path.endsWith("u_" + b + "_ymmim.db"));
    }

    @Test
    public void readMarkReachesSenderAndWithdrawReachesPeer() throws Exception {
        IMMsg msg = send(1, 0, "read me");
        String outSeqId = MsgIdGenerator.getOutSeqId(msg.getMsgId());
        // b marks a's message as read through the server's read endpoint, naming it by outSeqId.
        JsonObject readRequest = new JsonObject();
        readRequest.addProperty("fromUid", b);
        readRequest.addProperty("toUid", a);
        readRequest.addProperty("conversationType", 1);
        JsonArray ids = new JsonArray();
        ids.add(outSeqId);
        readRequest.add("outSeqIds", ids);
        HostActs.post("/ymm-im-app/message/read", readRequest);
        pushPull();
        assertEquals(msg.getMsgId(), read.get(0).getMsgId());
        // After the pull, the listener has reported the read, and the stored message is marked as
        // acked.
        assertTrue(manager.getMessage(msg.getMsgId()).isAcked());

        // The status update must send a withdraw to b's inbox, so b's inbox is polled up to 50
        // times, 100 ms apart, for content whose action is withdraw_message.
        manager.updateMessageStatus(RuntimeEnvironment.getApplication(), 3, a, b, outSeqId, 1, 0);
        JsonObject withdraw = null;
        for (int i = 0; i < 50 && withdraw == null; i++) {
            Thread.sleep(100);
            for (JsonElement entry : pull(b, "message")) {
                JsonObject content = entry.getAsJsonObject().getAsJsonObject("base").getAsJsonObject("content");
                if (content.has("action") && "withdraw_message".equals(content.get("action").getAsString())) {
                    withdraw = content.getAsJsonObject("content");
                }
            }
        }
        assertEquals(outSeqId, withdraw.get("outSeqId").getAsString());
    }

    @Test
    public void historyHasBothSidesAndCargoKeepsToItsConversation() throws Exception {
        // Two plain messages and one cargo message: the plain history for conversation type 1 and
        // cargo 0 lists the sent one, then the received one.
        send(1, 0, "from A");
        HostActs.peerSends(b, a, "from B");
        send(10001, 77, "about cargo");
        List<IMMsg> chat = manager.getHistoryMsg(a, b, b, 1, 0);
        assertEquals(2, chat.size());
        assertTrue(!chat.get(0).isDirectionReceive() && chat.get(1).isDirectionReceive());
        // The cargo message with type 10001 and cargo 77 appears only under "10001_77_" + b. On
        // the server side, a's two sends land in separate inboxes, "message" and "cargo-message".
        List<IMMsg> cargo = manager.getHistoryMsg(a, b, "10001_77_" + b, 10001, 77);
        assertEquals(1, cargo.size());
        assertEquals("10001_77_" + b, cargo.get(0).getConversationId());
        assertEquals(1, pull(b, "message").size());
        assertEquals(1, pull(b, "cargo-message").size());
    }

    @Test
    public void refusedSendFailsAndBlacklistsPeer() throws Exception {
        // The server refuses messages from a to b, so the send must fail with code 210 and be
        // stored with status FAIL.
        server.messages().block(b, a);
        IMMsg msg = IMMsg.createSendMessage(IMEnumMsgType.TXT);
        int[] code = new int[1];
        sendAndWait(msg, 1, 0, "blocked", code);
        assertEquals(210, code[0]);
        assertEquals(IMEnumMsgStatus.FAIL, manager.getAllMessagesFromDb(b).get(0).getStatus());
        // The send thread blacklists the peer just after the callback has heard the refusal.
        for (int i = 0; i < 100 && !IMChatClient.getInstance().contactManager().getBlackListUsernames().contains(b); i++) {
            Thread.sleep(20);
        }
        assertTrue(IMChatClient.getInstance().contactManager().getBlackListUsernames().contains(b));
    }

    private IMMsg send(int conversationType, long cargoId, String text) throws Exception {
        IMMsg msg = IMMsg.createSendMessage(IMEnumMsgType.TXT);
        // Starts at 1, so the check below passes only if onSuccess set it to 0.
        int[] code = {1};
        sendAndWait(msg, conversationType, cargoId, text, code);
        assertEquals(0, code[0]);
        return msg;
    }

    /**
     * code gets 0 on success, else the error code.
     */
    private void sendAndWait(IMMsg msg, int conversationType, long cargoId, String text, int[] code) throws Exception {
        msg.setBody(new IMTxtMsgBody(text));
        msg.setFrom(a);
        msg.setTo(b);
        msg.setConversationType(conversationType);
        msg.setCargoId(cargoId);
        msg.setLocalTime(System.currentTimeMillis());
        // Either callback counts the latch down; the wait is capped at 10 seconds, and a timeout
        // fails the test.
        CountDownLatch done = new CountDownLatch(1);
        msg.setImCallBack(new IMCallBack() {
            public void onSuccess() { code[0] = 0; done.countDown(); }
            public void onError(int c, String m, SendMsgErrorExtraBean extra) { code[0] = c; done.countDown(); }
            public void onProgress(int progress, String status) { }
        });
        manager.sendMessage(msg);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * The long connection's pull signal, then waits until the pull queue has run.
     */
    private void pushPull() throws Exception {
        // Posts a countdown to the client's main queue after the push; the existing note says the
        // wait lasts until the pull queue has run, so the countdown runs only once the pull
        // started by the push is done.
        ApiManager.getImpl(LCPushService.class).deliver("new_im_pull_msg", "");
        CountDownLatch done = new CountDownLatch(1);
        IMChatClient.getInstance().executeOnMainQueue(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Reads the user's inbox from sequence "0", so every entry comes back; kind picks the
     * "message" or "cargo-message" receive endpoint.
     */
    private static JsonArray pull(String user, String kind) throws Exception {
        JsonObject request = new JsonObject();
        request.addProperty("userId", user);
        request.addProperty("inboxSeqId", "0");
        return HostActs.post("/ymm-im-app/" + kind + "/receive", request).getAsJsonArray("data");
    }
}
