/*
 * Drives the plug-in from the host side after a start with user 7103 signed in, and checks what
 * each host-facing entry point produces. Each test goes in through one route (a bridge call,
 * ChatInterface, a location card's click, the im module's router, or LCPushService pushes) and
 * reads the effect back from a recipient's server inbox via HostActs, the next started activity,
 * the router response, or EventBus and MaintabService. The class setup runs once, so all tests
 * share the same prepared user and server state. The tests that check a server inbox each use
 * their own recipients, so an exact inbox size of one holds in any test order.
 */
package com.solnorix.phantom.plugin.ymm.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorvonix.biz.maintab.MaintabService;
import com.lorvonix.lib.bridge_core.BridgeCore;
import com.lorvonix.lib.bridge_core.BridgeData;
import com.lorvonix.lib.common_service.push.LCPushService;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.manager.CallLogBizManager;
import com.lorvonix.lib.im.service.ChatInterface;
import com.lorvonix.lib.im.ui.chat.card.CardLocation;
import com.lorvonix.lib.lib_im_service.VoiceParamBuilder;
import com.lorvonix.lib.xavier.RouterRequest;
import com.lorvonix.lib.xavier.RouterResponse;
import com.mb.framework.MBModule;
import com.solnorix.phantom.plugin.amap.NavigationActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * What the host reaches once the plug-in has started with a user signed in: a bridge, a
 * voice reply, the call-log routes, the call-record pushes and the map page of a
 * received location.
 */
@RunWith(RobolectricTestRunner.class)
public class HostCallsTest {

    private static final String USER = "7103";
    private static final String CARGO_CHAT = "com.solnorix.phantom.plugin.ymm.im/CargoChatService";

    /**
     * Filled by onConnectStatus while this instance is registered on the default EventBus; JUnit
     * makes a new instance for each test method, so the list starts empty in every test.
     */
    private final List<CallLogBizManager.CallConnectStatusEvent> connectEvents = new ArrayList<>();

    /**
     * Runs once before any test of the class, so the signed-in user and the started plug-in are
     * shared by every test below.
     */
    @BeforeClass
    public static void hostBeforeStart() throws Exception {
        HostActs.prepare(USER);
    }

    @Test
    public void sendBatchMessageSendsTheTextToEachRecipient() throws Exception {
        // One text ("load at 8") addressed to two recipients, 7301 and 7302, in a single bridge
        // payload.
        String json = "{\"messageType\":\"1\",\"conversationType\":\"1\",\"content\":{\"text\":\"load at 8\"},"
                + "\"toUserIdArray\":[{\"toUserId\":\"7301\",\"toUserName\":\"A\",\"toUserAvatarUrl\":\"\"},"
                + "{\"toUserId\":\"7302\",\"toUserName\":\"B\",\"toUserAvatarUrl\":\"\"}]}";
        List<BridgeData<?>> answers = new ArrayList<>();
        BridgeCore.call("chat.sendBatchMessage", json, answers::add);
        // Code 0 in the first bridge answer is taken as acceptance; the messages themselves are
        // checked on the server below.
        assertEquals(0, answers.get(0).getCode());

        for (String recipient : new String[]{"7301", "7302"}) {
            // Each recipient must get exactly one message, so one payload to two ids yields one
            // server message per id.
            HostActs.await(() -> HostActs.inbox(recipient).getAsJsonArray("data").size() == 1);
            JsonArray inbox = HostActs.inbox(recipient).getAsJsonArray("data");
            assertTrue(inbox.toString(), inbox.toString().contains("load at 8"));
        }
    }

    @Test
    public void aVoiceReplyReachesThePeerWithItsText() throws Exception {
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reply.amr");
        // The file starts with the standard AMR header line so the sender gets a file shaped like
        // a voice recording.
        Files.write(voice.toPath(), "#!AMR\nvoice".getBytes());
        ChatInterface.sendVoiceMessage(new VoiceParamBuilder().setUserId(7303).setImUserid("7303")
                .setFilePath(voice.getPath()).setDuration(2).setVoiceContent("at the gate at 9"));
        HostActs.await(() -> HostActs.inbox("7303").getAsJsonArray("data").size() == 1);
        JsonObject sent = HostActs.inbox("7303").getAsJsonArray("data").get(0).getAsJsonObject();
        // The spoken text set with setVoiceContent travels in the message's ext object under
        // voice_content, not in the body.
        assertEquals("at the gate at 9", sent.getAsJsonObject("ext").get("voice_content").getAsString());
    }

    @Test
    public void aReceivedLocationCardOpensTheMapPageFirstThing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting both location permissions on the shadow application makes permission checks by
        // the map code pass.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        JsonObject place = new JsonObject();
        place.addProperty("gcjLat", 31.24);
        place.addProperty("gcjLng", 121.49);
        place.addProperty("address", "Zhongshan Road 1");
        HostActs.peerSends("7304", USER, "loc", place);
        IMManager.INSTANCE.tryToFetchNewMsgs();
        String conversationId = IMManager.INSTANCE.generateConversationId(1, 0L, "7304");
        List<YmmMsg> received = new ArrayList<>();
        // addAll returns true only when it added something, so the wait ends on the first poll
        // that finds at least one message, and received then holds those messages.
        HostActs.await(() -> received.addAll(IMManager.INSTANCE.getAllMessagesByConversationId(conversationId)));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A resumed activity provides the inflater and context for the card's views; the
        // FrameLayout only serves as the parent.
        CardLocation card = CardLocation.GENERATOR.generate(LayoutInflater.from(activity), new FrameLayout(activity));
        card.setMsg(received.get(0));
        card.update();
        card.getView().performClick();
        // The click must have started an activity at once, or this intent is null and the next
        // line fails.
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), map.getComponent().getClassName());
        // The latitude 31.24 sent in the peer's card must reappear inside the map page's extra
        // query parameter.
        assertTrue(map.getData().toString(), map.getData().getQueryParameter("extra").contains("31.24"));
    }

    @Test
    public void callLogRoutesRedirectToTheMainTab() {
        Application app = RuntimeEnvironment.getApplication();
        // A bare call-log route redirects to the main tab at index 1; the maintabcalllog variant
        // keeps its own query, so ext=x1 ends up appended after index=1.
        assertEquals("ymm://view/main?index=1", route(app, "ymm://im/calllog").getRedirect().toString());
        assertEquals("ymm://view/main?index=1&ext=x1",
                route(app, "ymm://im/maintabcalllog?ext=x1").getRedirect().toString());
    }

    @Test
    public void callRecordPushesShowTheTabBubbleAndPostTheConnectStatus() {
        // Registering before the pushes and unregistering only after HostActs.idle lets events
        // posted during idle reach onConnectStatus.
        EventBus.getDefault().register(this);
        LCPushService push = ApiManager.getImpl(LCPushService.class);
        push.deliver("callrecord-news-type", "{\"msg\":\"2 new calls\"}");
        push.deliver("callrecord-connect-status",
                "{\"eventType\":1,\"toUid\":\"7301\",\"fromUid\":\"" + USER + "\",\"cargoId\":9,\"connectStatus\":2}");
        HostActs.idle();
        EventBus.getDefault().unregister(this);

        // The text of the news push becomes the bubble for the cargo chat service's
        // cargoChatFragment tab.
        assertEquals("2 new calls", ApiManager.getImpl(MaintabService.class).getTabPop(CARGO_CHAT, "cargoChatFragment"));
        assertEquals(1, connectEvents.size());
        // cargoId 9 from the push JSON must come back as a Long; assertEquals compares objects
        // here, so an Integer 9 would not match 9L.
        assertEquals(9L, connectEvents.get(0).toParams().get("cargoId"));
    }

    @Subscribe
    public void onConnectStatus(CallLogBizManager.CallConnectStatusEvent event) {
        connectEvents.add(event);
    }

    /**
     * Routes through the im module's router with a fresh response, which the tests then read for
     * its redirect.
     */
    private static RouterResponse route(Application app, String uri) {
        RouterResponse response = new RouterResponse();
        MBModule.find("im").router().route(new RouterRequest(app, Uri.parse(uri)), response);
        return response;
    }
}
