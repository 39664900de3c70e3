/*
 * Signs a user in with signIn, has a peer send through HostActs, then drives Conversation and
 * TradeConversation. The tests check three things: how stored history is paged, read state on the
 * server, and which cached chat instance hears new messages. Results that arrive asynchronously
 * are awaited by polling: sleep, then idle the main looper, up to a fixed number of rounds.
 */
package com.lorvonix.lib.im.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvonix.backend.ImServer;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.YmmImOptions;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.bean.UserInfo;
import com.lorvonix.lib.im.db.SessionDatabaseManager;
import com.lorvonix.lib.im.manager.CargoLastMsgManager;
import com.lorvonix.lib.im.sdk.IMChatClient;
import com.lorvonix.lib.im.ymm.YmmIMClient;
import com.solnorix.phantom.plugin.ymm.im.HostActs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Opening a chat whose messages are only on the server fetches the history and tells the
 * server they are read; stored messages then come a page of 20 at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    @Test
    public void historyComesInPagesOfTwentyAndIsMarkedRead() throws Exception {
        String self = "7101";
        String peer = "8101";
        signIn(self);
        // Twenty-five messages, m0 to m24, go from peer to self on the server.
        for (int i = 0; i < 25; i++) {
            HostActs.peerSends(peer, self, "m" + i);
        }

        UserInfo me = new UserInfo();
        me.setId(Long.parseLong(self));
        me.setStrId(self);
        UserInfo other = new UserInfo();
        other.setId(Long.parseLong(peer));
        other.setStrId(peer);
        Conversation conversation = Conversation.getInstance(me, other);

        // The history, after the one-time trade-safety hint.
        List<YmmMsg> first = load(conversation);
        assertEquals(26, first.size());

        // As after a restart: no cached chat, the SDK's cache empty. Now the stored 25 come back
        // as the latest 20, then the 5 older ones.
        IMChatClient.getInstance().chatManager().deleteConversation(conversation.getId(), false);
        Conversation.clearAll();
        conversation = Conversation.getInstance(me, other);
        assertEquals(20, load(conversation).size());
        assertEquals(5, load(conversation).size());

        JsonObject request = new JsonObject();
        request.addProperty("fromUid", self);
        request.addProperty("toUid", peer);
        request.addProperty("conversationType", 1);
        // After the first load, every message in the server's history must carry a read time above
        // zero.
        for (JsonElement msg : HostActs.post("/ymm-im-app/message/history", request).getAsJsonArray("data")) {
            assertTrue(msg.getAsJsonObject().getAsJsonObject("base").get("readTime").getAsLong() > 0);
        }
    }

    /**
     * A cargo chat's unread messages come with the server's cargo summary at login; reading the
     * chat marks them read on the server and clears that count.
     */
    @Test
    public void readingACargoChatMarksItReadOnTheServerAndClearsItsCount() throws Exception {
        String self = "7102";
        String peer = "8102";
        signIn(self);
        for (int i = 0; i < 2; i++) {
            // Two messages about cargo 5, so its summary should count two unread.
            HostActs.peerSendsAboutCargo(peer, self, 5, "cargo " + i);
        }

        CargoLastMsgManager.getInstance().init();
        // Polls up to 100 times at 25 ms, about 2.5 s, until the summary for cargo "5" and this
        // peer has arrived.
        for (int i = 0; i < 100 && CargoLastMsgManager.getInstance().getCargoLastMsg("5", peer) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, CargoLastMsgManager.getInstance().getCargoLastMsg("5", peer).getUnReadCount());

        UserInfo other = new UserInfo();
        other.setId(Long.parseLong(peer));
        other.setStrId(peer);
        // Self is left as an empty UserInfo; only the peer and the cargo id are filled in.
        TradeConversation conversation = TradeConversation.getInstance(new UserInfo(), other, 5);
        // This type matches the conversationType sent in the server query below.
        conversation.setConversationType(10001);
        conversation.markAsRead();
        // The local count must be zero as soon as markAsRead returns, with no wait.
        assertEquals(0, CargoLastMsgManager.getInstance().getCargoLastMsg("5", peer).getUnReadCount());

        JsonObject request = new JsonObject();
        request.addProperty("fromUid", self);
        request.addProperty("toUid", peer);
        request.addProperty("conversationType", 10001);
        request.addProperty("cargoId", 5);
        JsonObject read = null;
        // The server's read time is polled instead of read once: up to 100 rounds of 25 ms until
        // the first message of the cargo history has a readTime above zero.
        for (int i = 0; i < 100 && read == null; i++) {
            Thread.sleep(25);
            JsonObject first = HostActs.post("/ymm-im-app/cargo-message/history", request).getAsJsonArray("data").get(0).getAsJsonObject();
            read = first.getAsJsonObject("base").get("readTime").getAsLong() > 0 ? first : null;
        }
        assertTrue(read != null);
    }

    /** Once the cache is dropped, as at logout, a dropped chat no longer hears new messages. */
    @Test
    public void aChatDroppedFromTheCacheNoLongerHearsMessages() throws Exception {
        String self = "7108";
        String peer = "8108";
        signIn(self);
        UserInfo other = new UserInfo();
        other.setId(Long.parseLong(peer));
        other.setStrId(peer);

        List<YmmMsg> heardByDropped = new ArrayList<>();
        Conversation.getInstance(new UserInfo(), other).addMsgCallback(hearing(heardByDropped));
        // Empties the cache while the first instance still holds its callback; the getInstance
        // after it must build a new instance.
        Conversation.clearAll();
        List<YmmMsg> heard = new ArrayList<>();
        Conversation.getInstance(new UserInfo(), other).addMsgCallback(hearing(heard));

        HostActs.peerSends(peer, self, "after logout");
        // Asks the manager to fetch new messages now.
        IMManager.INSTANCE.tryToFetchNewMsgs();
        // Waits up to 200 times at 25 ms, about 5 s, for the new instance to hear the message.
        for (int i = 0; i < 200 && heard.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one message reaches the live instance, and none reaches the dropped one.
        assertEquals(1, heard.size());
        assertTrue(heardByDropped.isEmpty());
    }

    private static Conversation.MsgCallback hearing(List<YmmMsg> heard) {
        // Only onMsgReceived is overridden; every other callback keeps its no-op behaviour.
        return new NoOpMsgCallback() {
            @Override
            public void onMsgReceived(Conversation conversation, List<YmmMsg> msgList) {
                heard.addAll(msgList);
            }
        };
    }

    /** Signs the user in against the server stand-in, with the user's session store open. */
    private static void signIn(String self) throws Exception {
        ImServer.start();
        System.setProperty("im.account.userId", self);
        IMManager.INSTANCE.setYmmClient(new YmmIMClient());
        IMManager.INSTANCE.init(RuntimeEnvironment.getApplication(), new YmmImOptions("ymm", true));
        IMManager.INSTANCE.login(self, "", null);
        // The session store is opened for this user after login.
        SessionDatabaseManager.initializeInstance(RuntimeEnvironment.getApplication(), self);
    }

    private static List<YmmMsg> load(Conversation conversation) throws Exception {
        List<YmmMsg> result = new ArrayList<>();
        // A one-element array, because the anonymous callback can capture only effectively final
        // locals but must still flip the flag.
        boolean[] done = {false};
        conversation.loadMoreMsg(new Conversation.LoadMsgCallback() {
            public void onLoadSuccess(Conversation c, List<YmmMsg> msgList) {
                result.addAll(msgList);
                done[0] = true;
            }

            public void onLoadFail(Conversation c, Throwable e) {
                // A failed load also ends the wait and leaves the result empty.
                done[0] = true;
            }
        });
        // Up to 200 rounds of 25 ms, about 5 s; a load that never answers also returns an empty
        // list.
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }
}
