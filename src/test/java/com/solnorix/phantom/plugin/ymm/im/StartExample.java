/*
 * Runs a full start and prints what the plug-in registered and pulled, the results of sending
 * every kind of message and a batch bridge, and then renders each screen to a PNG. Setup signs in
 * user 7001, gives peer 7002 and carrier 7005 profiles on the server, and queues two texts and a
 * transfer card for the user. The test then waits for the three unread messages, sends media to
 * the peer and a location and order card to the carrier, and collects one intent per screen. Each
 * intent is started and drawn by shoot into target/screens, and a screen that fails is reported
 * without stopping the rest.
 */
package com.solnorix.phantom.plugin.ymm.im;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.lorvonix.backend.ImServer;
import com.lorvonix.biz.chat.ChatDataSourceService;
import com.lorvonix.lib.bridge_core.BridgeCore;
import com.lorvonix.lib.commonbusiness.ymmbase.bigimage.BigImageData;
import com.lorvonix.lib.componentcore.ApiManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.YmmMsgFactory;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.bean.UserInfo;
import com.lorvonix.lib.im.biz.BizOfCommon;
import com.lorvonix.lib.im.biz_cs.BizOfCS;
import com.lorvonix.lib.im.biz_driver.BizOfDriver;
import com.lorvonix.lib.im.biz_trade.BizOfTrade;
import com.lorvonix.lib.im.biz_trade.bean.TradeInfoBuilder;
import com.lorvonix.lib.im.db.ConversationDataSource;
import com.lorvonix.lib.im.ui.ConversationSearchActivity;
import com.lorvonix.lib.im.ui.certificate.SelectUserCertificateActivity;
import com.lorvonix.lib.im.ui.collection.ChatCollectionActivity;
import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg;
import com.lorvonix.lib.im.ui.preview.BigImagePreviewActivity;
import com.lorvonix.lib.im.ui.transfer.TransferBean;
import com.lorvonix.lib.im.ui.transfer.TransferDetailActivity;
import com.lorvonix.lib.im.ui.transfer.TransferWaybillBean;
import com.lorvonix.lib.im_biz.BizManager;
import com.lorvonix.lib.lib_im_service.IChatConversationService;
import com.lorvonix.lib.lib_im_service.IChatDataSourceService;
import com.lorvonix.lib.lib_im_service.IChatHelpService;
import com.lorvonix.lib.lib_im_service.IMViewService;
import com.lorvonix.lib.xavier.XRouter;
import com.solnorix.phantom.communication.CommunicationServiceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start example (README): does the host's part, lets the plug-in start, prints what it
 * registered and pulled, then opens every screen and writes a PNG of each to target/screens.
 * Run alone: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    private static final String USER = "7001";
    private static final String PEER = "7002";
    private static final String CARRIER = "7005";

    @BeforeClass
    public static void host() throws Exception {
        // The host's part before the plug-in starts: the IM server stand-in runs, the user is
        // signed in, and a peer has written twice.
        HostActs.prepare(USER);
        // The peer's profile (name, phone) is put on the server so the chat pages have a user to
        // show.
        ImServer.start().chatPages().user(Long.parseLong(PEER), "Peer", "", "13800000000");
        HostActs.peerSends(PEER, USER, "Is the load ready?");
        HostActs.peerSends(PEER, USER, "I can be there at 8.");
        // A carrier has transferred money for an order: the server's transfer card.
        ImServer.start().chatPages().user(Long.parseLong(CARRIER), "Carrier", "", "13900000000");
        JsonObject transfer = new JsonObject();
        transfer.addProperty("type", "transfer_accounts");
        // Gson's parseString reads leniently, so the unquoted keys and single-quoted strings here
        // are accepted; the amount 12000 matches the transfer bean built for the detail screen
        // below.
        transfer.add("content", JsonParser.parseString("{transferDetail:{transferAmount:12000,payerName:'Carrier',"
                + "payeeName:'Me'},transferShowForPayee:{transferWords:'对方已转账'}}"));
        HostActs.peerSends(CARRIER, USER, "card", transfer);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== started: " + app.getClass().getName());
        System.out.println("ApiManager: IChatHelpService=" + name(ApiManager.getImpl(IChatHelpService.class))
                + ", IChatConversationService=" + name(ApiManager.getImpl(IChatConversationService.class))
                + ", IMViewService=" + name(ApiManager.getImpl(IMViewService.class)));
        System.out.println("Phantom service: com.solnorix.phantom.plugin.ymm.im/CargoChatService -> "
                + (CommunicationServiceManager.getService("com.solnorix.phantom.plugin.ymm.im/CargoChatService") != null));
        System.out.println("IM logged in: " + IMManager.INSTANCE.isLoggedInBefore());

        ChatDataSourceService host = (ChatDataSourceService) ApiManager.getImpl(IChatDataSourceService.class);
        // Three unread is the peer's two texts plus the carrier's transfer card.
        HostActs.await(() -> host.getUnreadMsgCount() == 3);
        String conversationId = IMManager.INSTANCE.generateConversationId(1, 0L, PEER);
        System.out.println("== pulled");
        for (YmmMsg msg : IMManager.INSTANCE.getAllMessagesByConversationId(conversationId)) {
            // The type is assigned off the main thread, so each message waits until a type is
            // found before it is printed.
            HostActs.await(() -> BizManager.getInstance().getMsgBiz(msg) != null);
            System.out.println("  " + msg.getFrom() + ": " + msg.getBody() + "  biz=" + bizName(BizManager.getInstance().getMsgBiz(msg)));
        }
        for (UnReadMsg.MessageBean row : new ConversationDataSource().getAllConversationInfo()) {
            System.out.println("  session " + row.getFromUid() + " unread=" + row.getUnreadCount() + " last=" + row.getLastMessage());
        }
        System.out.println("  host unread count=" + host.getUnreadMsgCount());
        System.out.println("== sent");
        // What the chat's extension panel hands to the sender: media to the peer, a location and
        // an order card to the carrier. Local files are uploaded to the server first.
        File cache = app.getCacheDir();
        // Two solid-colour PNGs: one sent as a photo, the other used as the video's still frame.
        File photo = picture(new File(cache, "photo.png"), Color.rgb(70, 130, 180));
        File still = picture(new File(cache, "clip.png"), Color.rgb(90, 90, 90));
        // The clip is 4096 zero bytes; clip.length() therefore passes 4096 as the size of the
        // video message.
        File clip = bytes(new File(cache, "clip.mp4"), 4096);
        send(YmmMsgFactory.createImageSendMsg(PEER, photo.getPath(), true));
        send(YmmMsgFactory.createFileSendMsg(PEER, bytes(new File(cache, "waybill.pdf"), 2048).getPath()));
        send(YmmMsgFactory.createVideoSendMsg(PEER, clip.getPath(), still.getPath(), clip.length(), 12, 540, 720));
        send(YmmMsgFactory.createVoiceSendMsg(PEER, bytes(new File(cache, "voice.amr"), 1024).getPath(), 7, null));
        send(YmmMsgFactory.createLocationSendMsg(CARRIER, 32.06, 118.79, 32.06, 118.79,
                "南京市玄武区中山路1号", "Loading yard", "江苏", "南京"));
        send(YmmMsgFactory.createBillSendMsg(CARRIER, new TradeInfoBuilder().setRoute("南京 - 上海").setGoods("10t steel")
                .setCargoId(91).setOrderId(88).setCategory("order"), 0));
        System.out.println("== bridges");
        String batch = "{\"messageType\":\"1\",\"conversationType\":\"1\",\"content\":{\"text\":\"Load at 8\"},"
                + "\"toUserIdArray\":[{\"toUserId\":\"7003\",\"toUserName\":\"C\",\"toUserAvatarUrl\":\"\"},"
                + "{\"toUserId\":\"7004\",\"toUserName\":\"D\",\"toUserAvatarUrl\":\"\"}]}";
        // The bridge's answer is printed as it arrives; the two inboxes below show whether the
        // text reached each driver.
        BridgeCore.call("chat.sendBatchMessage", batch, data -> System.out.println("  chat.sendBatchMessage -> "
                + data.getCode() + " " + data.getReason()));
        for (String driver : new String[]{"7003", "7004"}) {
            // Each of 7003 and 7004 should get exactly one copy of the batch text.
            HostActs.await(() -> HostActs.inbox(driver).getAsJsonArray("data").size() == 1);
            System.out.println("  " + driver + "'s inbox on the server: " + HostActs.inbox(driver).getAsJsonArray("data"));
        }

        System.out.println("== screens");
        // A LinkedHashMap keeps insertion order, so screens are shot and printed in the order
        // listed.
        Map<String, Intent> screens = new LinkedHashMap<>();
        // The same chat route leads to a plain chat for the peer and to a trade chat for the
        // carrier, whose conversation holds the transfer card.
        screens.put("chat", route(app, "ymm://im/chat?user_id=" + PEER + "&cargoID=0"));
        screens.put("chat-trade", route(app, "ymm://im/chat?user_id=" + CARRIER + "&cargoID=0"));
        screens.put("customer-service", route(app, "ymm://im/customerservice?user_id=" + PEER));
        screens.put("chats", route(app, "ymm://im/chats"));
        screens.put("driverchats", route(app, "ymm://im/driverchats"));
        screens.put("imsettings", route(app, "ymm://im/imsettings"));
        screens.put("secondpagecalllog", route(app, "ymm://im/secondpagecalllog"));
        screens.put("cargoandcalllogmixPage", route(app, "ymm://im/cargoandcalllogmixPage?page=0"));
        screens.put("search", new Intent(app, ConversationSearchActivity.class));
        screens.put("certificates", new Intent(app, SelectUserCertificateActivity.class));
        UserInfo peer = new UserInfo();
        peer.setStrId(PEER);
        peer.setName("Peer");
        screens.put("favourites", ChatCollectionActivity.buildIntent(app, conversationId, peer));
        ArrayList<BigImageData> images = new ArrayList<>();
        // The preview gets one image given only by a file URL.
        images.add(new BigImageData(null, "file:///nowhere.png", "1"));
        screens.put("image-preview", new Intent(app, BigImagePreviewActivity.class).putExtra("images", images));
        TransferBean transfer = new TransferBean();
        transfer.setTransferAmount(12000);
        transfer.setPayee("Peer");
        transfer.setPayer("Me");
        transfer.setTransferTime(System.currentTimeMillis());
        // A waybill with its route but no truck data: those parts are left out.
        TransferWaybillBean waybill = new TransferWaybillBean();
        waybill.setLoadAddress("南京");
        waybill.setUnloadAddress("上海");
        screens.put("transfer-detail", TransferDetailActivity.buildIntent(app, transfer, waybill, false));

        File dir = new File("target/screens");
        dir.mkdirs();
        // Each screen is tried separately; catching Throwable turns a crash or error in one screen
        // into a printed line, and the others still get shot.
        for (Map.Entry<String, Intent> screen : screens.entrySet()) {
            try {
                File png = shoot(screen.getValue(), new File(dir, screen.getKey() + ".png"));
                System.out.println("  " + screen.getKey() + " -> " + png.getPath());
            } catch (Throwable e) {
                System.out.println("  " + screen.getKey() + " failed: " + e);
            }
        }
    }

    /**
     * A URI that the router cannot map gives null, which is turned into an exception carrying the
     * URI.
     */
    private static Intent route(Application app, String uri) {
        Intent intent = XRouter.intentFor(app, Uri.parse(uri));
        if (intent == null) {
            throw new IllegalStateException("no route for " + uri);
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static File shoot(Intent intent, File png) throws Exception {
        // The activity class is taken from the intent's component, so intents from both the router
        // and explicit constructors work.
        Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        // About two seconds of idling with real sleeps between passes lets work from other threads
        // post back to the main looper before the view is measured.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        // Laid out twice: lists fill their rows after the first pass.
        for (int pass = 0; pass < 2; pass++) {
            // Every screen is forced to exactly 720 by 1280 pixels, matching the bitmap below.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            ShadowLooper.idleMainLooper();
        }
        // A new ARGB_8888 bitmap starts out transparent; filling it white makes any area the views
        // do not paint come out white.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /**
     * Sends through HostActs and prints the recipient, the body's class and the result text
     * HostActs returns.
     */
    private static void send(YmmMsg msg) throws Exception {
        String result = HostActs.send(msg);
        System.out.println("  to " + msg.getTo() + ": " + msg.getBody().getClass().getSimpleName() + " " + result);
    }

    /**
     * Writes a 160 by 120 PNG in a single colour to the given file and returns the same file.
     */
    private static File picture(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Writes size zero bytes to the file, for example 2048 for the waybill, and returns the same
     * file.
     */
    private static File bytes(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** The registry constant (BizOfCommon.TEXT, ...) a message was matched to. */
    private static String bizName(Object biz) throws IllegalAccessException {
        // Only the four listed classes are searched, in order, and the first public field holding
        // the very same object by identity gives the name, for example BizOfCommon.TEXT.
        for (Class<?> registry : new Class<?>[]{BizOfCommon.class, BizOfTrade.class, BizOfCS.class, BizOfDriver.class}) {
            for (java.lang.reflect.Field field : registry.getFields()) {
                if (field.get(null) == biz) {
                    return registry.getSimpleName() + "." + field.getName();
                }
            }
        }
        // Anything not found in a listed class is printed as its string form, and null prints as
        // "null".
        return String.valueOf(biz);
    }

    /**
     * Prints the simple class name of an implementation, or "none" when nothing is registered.
     */
    private static String name(Object impl) {
        return impl == null ? "none" : impl.getClass().getSimpleName();
    }
}
