/*
 * Before each test, setUp makes fresh ids and signs the user into IMManager against the server
 * from ImServer.start. Each test then sends one message as the chat pages would and reads the
 * peer's inbox back through HostActs to check what arrived. send and lastInInbox are the shared
 * steps for sending and reading.
 */
package com.lorvonix.lib.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorvonix.backend.ImServer;
import com.lorvonix.lib.im.base.YmmImOptions;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.biz_trade.bean.TradeInfoBuilder;
import com.lorvonix.lib.im.ymm.YmmIMClient;
import com.solnorix.phantom.plugin.ymm.im.HostActs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Messages sent through IMManager, as the chat pages send them, reach the peer's inbox on the
 * server stand-in: a local picture after its upload, and an order card.
 */
@RunWith(RobolectricTestRunner.class)
public class IMManagerTest {
    /**
     * Counts the tests run so far in this JVM, so each setUp gets new ids and inboxes do not mix
     * between tests.
     */
    private static int users;

    private String peer;

    @Before
    public void setUp() throws Exception {
        ImServer.start();
        // users is incremented before the sum, so the first test gets self 3001 and peer 4001, and
        // the next gets 3002 and 4002.
        String self = String.valueOf(3000 + ++users);
        peer = String.valueOf(4000 + users);
        // The user id property is set before the client is made, initialised and logged in below.
        System.setProperty("im.account.userId", self);
        IMManager.INSTANCE.setYmmClient(new YmmIMClient());
        IMManager.INSTANCE.init(RuntimeEnvironment.getApplication(), new YmmImOptions("ymm", true));
        IMManager.INSTANCE.login(self, "", null);
    }

    @Test
    public void aLocalPictureIsUploadedThenSent() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The picture holds three bytes; the test checks only where its upload ends up, not
            // its content.
            out.write(new byte[]{1, 2, 3});
        }
        YmmMsg msg = YmmMsg.createImageSendMsg(peer, picture.getPath(), true);
        msg.setFrom(IMManager.INSTANCE.getCurrentUserId());
        send(msg);

        // The upload's address, not the local path, is what the peer gets.
        String url = lastInInbox().getAsJsonObject("base").getAsJsonObject("content").get("url").getAsString();
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("photo.jpg"));
    }

    @Test
    public void anOrderCardIsSentAsAGoodsCard() throws Exception {
        TradeInfoBuilder builder = new TradeInfoBuilder().setRoute("A → B").setGoods("10t").setOrderId(88)
                .setCategory("order").setIsShortDistanceCargo(true);
        YmmMsg msg = IMManager.INSTANCE.getCargoOrderMsg(peer, builder, null, 0);
        // Before anything is sent, the factory must give type 8 with a card body of type goods.
        assertEquals(8, msg.getMsgType());
        assertEquals("goods", ((YmmCardMsgBody) msg.getBody()).getType());
        send(msg);

        JsonObject base = lastInInbox().getAsJsonObject("base");
        assertEquals("goods", base.getAsJsonObject("content").get("type").getAsString());
        assertTrue(base.toString(), base.toString().contains("A → B"));
    }

    private void send(YmmMsg msg) throws Exception {
        // HostActs.send must answer "sent"; any other answer fails the test.
        assertEquals("sent", HostActs.send(msg));
    }

    private JsonObject lastInInbox() throws Exception {
        JsonArray data = HostActs.inbox(peer).getAsJsonArray("data");
        // The newest message is taken to be the last one in data. An empty inbox throws
        // IndexOutOfBoundsException instead of failing an assertion.
        return data.get(data.size() - 1).getAsJsonObject();
    }
}
