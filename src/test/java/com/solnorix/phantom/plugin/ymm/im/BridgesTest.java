/*
 * Signs user 7105 in before the plug-in starts and registers a peer and a service user with the IM
 * server's chat pages. It then calls bridges by name through BridgeCore with JSON arguments. A
 * send is checked by polling the recipient's inbox on the server for a text the message carries.
 * Clearing history is checked by polling the local store, and refused calls by the codes the core
 * answers. open starts NewChatActivity from a chat intent and waits until its first fragment has a
 * view.
 */
package com.solnorix.phantom.plugin.ymm.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.lorvonix.backend.ImServer;
import com.lorvonix.lib.account.AccountPageService;
import com.lorvonix.lib.bridge_core.BridgeCore;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.router.ChatIntentBuilderKt;
import com.lorvonix.lib.im.ui.chat.NewChatActivity;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.xavier.RouterRequest;
import com.lorvonix.lib.xavier.RouterResponse;
import com.mb.framework.MBModule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bridge calls through the bridge core with a chat open, after the plug-in has started with a user
 * signed in; the calllog route with nobody signed in; and an open service chat that gets the
 * automatic rating invite.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {

    private static final String USER = "7105";
    private static final long PEER = 8105;
    private static final long CS = 9105;

    @BeforeClass
    public static void hostBeforeStart() throws Exception {
        // Runs once before any test in the class, so the plug-in starts with this user signed in
        // and IM logged out.
        HostActs.prepare(USER);
        // Registers the profiles the chat pages show for the peer and the service user.
        ImServer.start().chatPages().user(PEER, "Driver B", "", "13800000000");
        ImServer.start().chatPages().user(CS, "Service", "", "");
    }

    private static NewChatActivity open(Intent intent) throws Exception {
        NewChatActivity activity = Robolectric.buildActivity(NewChatActivity.class, intent).setup().get();
        // HostActs.await idles the main looper until the first fragment exists and has its view,
        // or fails after ten seconds.
        HostActs.await(() -> !activity.getSupportFragmentManager().getFragments().isEmpty()
                && activity.getSupportFragmentManager().getFragments().get(0).getView() != null);
        return activity;
    }

    private static void call(String name, String json) {
        // Every answer the core gives for this call must carry code 0.
        BridgeCore.call(name, json, answer -> assertEquals(0, answer.getCode()));
    }

    private static void awaitInbox(long user, String text) throws Exception {
        // The inbox is read from sequence 0, so every message waiting for the user counts. The
        // match is a substring of the whole JSON reply.
        HostActs.await(() -> HostActs.inbox(String.valueOf(user)).toString().contains(text));
    }

    @Test
    public void sendMessageSendsTheImageIntoTheOpenChat() throws Exception {
        open(ChatIntentBuilderKt.createNormalChat(RuntimeEnvironment.getApplication(), PEER, 0, 0));
        // Message type 2 carries width, height and an image URL, and the image's file name is what
        // the inbox check looks for.
        call("chat.sendMessage", "{\"messageType\":\"2\",\"conversationType\":\"1\",\"toUserId\":\"" + PEER
                + "\",\"cargoId\":\"0\",\"data\":{\"width\":40,\"height\":30,\"imageUrl\":\"http://127.0.0.1/truck.png\"}}");
        awaitInbox(PEER, "truck.png");
    }

    @Test
    public void sendCargoOrderMessageSendsTheOrderCardIntoTheOpenChat() throws Exception {
        open(ChatIntentBuilderKt.createNormalChat(RuntimeEnvironment.getApplication(), PEER, 0, 0));
        // The conversation id of the plain chat with the peer (type 1, cargo 0).
        String conversationId = IMManager.INSTANCE.generateConversationId(1, 0L, String.valueOf(PEER));
        call("chat.sendCargoOrderMessage", "{\"conversationId\":\"" + conversationId + "\",\"data\":{\"data\":"
                + "{\"cargoId\":31,\"orderId\":5501,\"location\":\"Hefei-Wuhan-31\",\"truck\":\"9.6m\",\"isShortDistanceCargo\":false}}}");
        awaitInbox(PEER, "Hefei-Wuhan-31");
    }

    @Test
    public void sendOrderMessageSendsTheOrderCardIntoTheOpenServiceChat() throws Exception {
        open(ChatIntentBuilderKt.createCustomServiceChat(RuntimeEnvironment.getApplication(), CS, 0, "YNORMAL", "", 0L));
        call("chat.sendOrderMessage", "{\"toUserId\":\"" + CS + "\",\"data\":{\"orderData\":"
                + "{\"orderNo\":6601,\"startCity\":\"Anqing\",\"endCity\":\"Wuhan\",\"shortDistanceCargo\":false}}}");
        awaitInbox(CS, "Anqing");
    }

    @Test
    public void callsWithoutTheirOrderOrTextAreRefusedWithoutACrash() {
        List<Integer> codes = new ArrayList<>();
        BridgeCore.call("chat.sendOrderMessage", "{\"toUserId\":\"" + CS + "\",\"data\":{}}", answer -> codes.add(answer.getCode()));
        String conversationId = IMManager.INSTANCE.generateConversationId(1, 0L, String.valueOf(PEER));
        BridgeCore.call("chat.sendCargoOrderMessage", "{\"conversationId\":\"" + conversationId + "\",\"data\":{}}", answer -> codes.add(answer.getCode()));
        BridgeCore.call("chat.sendBatchMessage", "{\"messageType\":\"1\",\"conversationType\":\"1\",\"content\":{},"
                + "\"toUserIdArray\":[{\"toUserId\":\"8107\",\"toUserName\":\"C\",\"toUserAvatarUrl\":\"\"}]}", answer -> codes.add(answer.getCode()));
        // The order bridges take no callback, so the core answers 0 once they return (500 is a crash).
        assertEquals(Arrays.asList(0, 0, 1), codes);
    }

    @Test
    public void anAutomaticRatingInviteShowsTheRatingBarAndTheServiceChatKeepsItsList() throws Exception {
        // A service id that only this test uses, with its own profile registered on the server.
        long cs = 215842931L;
        ImServer.start().chatPages().user(cs, "Service", "", "");
        NewChatActivity chat = open(ChatIntentBuilderKt.createCustomServiceChat(RuntimeEnvironment.getApplication(), cs, 0, "YNORMAL", "", 0L));
        // Built as a text from the service to the user with conversation type 4, then turned into
        // an invite card whose expiry is an hour (3,600,000 ms) from now.
        JsonObject invite = HostActs.text(String.valueOf(cs), USER, 4, 0, "");
        invite.getAsJsonObject("base").addProperty("type", "card");
        invite.getAsJsonObject("base").add("content", JsonParser.parseString("{\"type\":\"invite_comment_automatic\","
                + "\"content\":{\"conversationId\":43,\"expireTime\":" + (System.currentTimeMillis() + 3600_000) + "}}"));
        // The invite is posted first and the text second, and the wait below treats the text's row
        // as the sign that both have arrived.
        HostActs.post("/ymm-im-app/message/send", invite);
        HostActs.post("/ymm-im-app/message/send", HostActs.text(String.valueOf(cs), USER, 4, 0, "Anything else?"));
        IMManager.INSTANCE.tryToFetchNewMsgs();

        RecyclerView list = (RecyclerView) ((ViewGroup) chat.findViewById(R.id.messageList)).getChildAt(0);
        HostActs.await(() -> {
            // Each poll measures and lays out the list by hand at 1080 by 5000 px so its rows are
            // bound. It returns false until the follow-up text's row is found, then passes only if
            // the rating bar is visible.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 5000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.msg_text);
                if (text != null && "Anything else?".contentEquals(text.getText())) {
                    return chat.findViewById(R.id.evaluateBar).getVisibility() == View.VISIBLE;
                }
            }
            return false;
        });
    }

    @Test
    public void clearHistoryDataEmptiesTheLocalMessages() throws Exception {
        String conversationId = IMManager.INSTANCE.generateConversationId(1, 0L, "8106");
        HostActs.peerSends("8106", USER, "keep me?");
        IMManager.INSTANCE.tryToFetchNewMsgs();
        // Peer 8106 appears only in this test, so its conversation holds exactly the one pulled
        // message before clearing.
        HostActs.await(() -> IMManager.INSTANCE.getAllMessagesByConversationId(conversationId).size() == 1);
        call("data.clearHistoryData", null);
        HostActs.await(() -> IMManager.INSTANCE.getAllMessagesByConversationId(conversationId).isEmpty());
    }

    @Test
    public void callLogRouteGoesToTheLoginPageWhenSignedOut() {
        Application app = RuntimeEnvironment.getApplication();
        RouterResponse response = new RouterResponse();
        // An empty user id means nobody is signed in. The finally block puts USER back so later
        // tests in this JVM still run signed in.
        System.setProperty("im.account.userId", "");
        try {
            MBModule.find("im").router().route(new RouterRequest(app, Uri.parse("ymm://im/calllog")), response);
        } finally {
            System.setProperty("im.account.userId", USER);
        }
        // The route answers with an intent for the login page and no redirect.
        assertEquals(AccountPageService.ACTION_LOGIN, response.intent.getAction());
        assertTrue(response.getRedirect() == null);
    }
}
