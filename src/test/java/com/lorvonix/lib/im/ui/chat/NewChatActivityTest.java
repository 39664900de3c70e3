/*
 * Covers the one-to-one chat screen between user A and peer B. setUp gives each test a fresh pair
 * of ids, registers B's profile on the server, signs A in and registers the message kinds. Tests
 * open NewChatActivity from a router intent and drive its input or menus. They then check both the
 * views and what the server holds in B's inbox. Server replies come back on other threads, so
 * settle pumps the main looper with short sleeps after every step.
 */
package com.lorvonix.lib.im.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.lorvonix.backend.ImServer;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.YmmImOptions;
import com.lorvonix.lib.im.base.bean.msg.YmmCommonTxtMsgBody;
import com.lorvonix.lib.im.base.bean.msg.MsgBizHolder;
import com.lorvonix.lib.im.base.bean.msg.YmmSpecialTxtMsgBody;
import com.lorvonix.lib.im.biz.BizOfCommon;
import com.lorvonix.lib.im.router.ChatIntentBuilderKt;
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ymm.YmmIMClient;
import com.lorvonix.lib.im_biz.BizFilters;
import com.lorvonix.lib.im_biz.BizManager;
import com.solnorix.phantom.library.proxy.PluginInterceptApplication;
import com.solnorix.phantom.plugin.ymm.im.HostActs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The chat screen for signed-in user A with peer B, opened with the intent the router builds,
 * against the IM server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginInterceptApplication.class)
public class NewChatActivityTest {
    /**
     * Cargo id shared by every cargo chat and cargo message in this class.
     */
    private static final long CARGO = 77;
    /**
     * Static, so the count carries over between test instances. Each setUp bumps it, so no two
     * tests share user ids on the server.
     */
    private static int users;

    private ImServer server;
    private long a;
    private long b;

    @Before
    public void setUp() throws Exception {
        server = ImServer.start();
        // Pre-increment, so the first test gets a = 7001 and b = 8001, the second 7002 and 8002.
        a = 7000 + ++users;
        b = 8000 + users;
        System.setProperty("im.account.userId", String.valueOf(a));
        // B's profile carries the number that the call test expects in the dial intent.
        server.chatPages().user(b, "Driver B", "", "13800000000");
        IMManager.INSTANCE.setYmmClient(new YmmIMClient());
        IMManager.INSTANCE.init(RuntimeEnvironment.getApplication(), new YmmImOptions("ymm", true));
        IMManager.INSTANCE.login(String.valueOf(a), "", null);
        // The message kinds as PluginApplication registers them.
        MsgBizHolder.setManager(BizManager.getInstance());
        // UNSUPPORTED matches any message. The others match by body type and class, or by action
        // name.
        BizManager.getInstance().addMsgBiz(BizOfCommon.UNSUPPORTED, message -> true);
        BizManager.getInstance().addMsgBiz(BizOfCommon.TEXT, BizFilters.body(1, YmmCommonTxtMsgBody.class));
        BizManager.getInstance().addMsgBiz(BizOfCommon.HINT, BizFilters.body(1, YmmSpecialTxtMsgBody.class));
        BizManager.getInstance().addMsgBiz(BizOfCommon.TIME_STAMP, BizFilters.action("time_stamp"));
        BizManager.getInstance().addMsgBiz(BizOfCommon.WITHDRAW_MSG, BizFilters.action("withdraw_message"));
    }

    /**
     * setup() brings the activity to resumed, and settle then lets the profile and history loads
     * finish.
     */
    private NewChatActivity open(Intent intent) {
        ActivityController<NewChatActivity> controller = Robolectric.buildActivity(NewChatActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    /**
     * Runs fifty rounds of 20 ms looper time plus a 20 ms sleep, then a final idle. Unlike
     * CsChatPage.until it has no condition and always waits the full time.
     */
    private static void settle() {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and skips the final idle.
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly, or null. CargoChatTest reuses it, which is why it is not private.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fills the input and taps send, so blank input goes through the screen's own check.
     */
    private static void type(NewChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.etInput)).setText(text);
        activity.findViewById(R.id.btnSend).performClick();
        settle();
    }

    /**
     * Reads the whole inbox of the given kind, "message" or "cargo-message", from sequence 0, so
     * earlier entries are included.
     */
    private JsonArray inbox(String kind, long user) throws Exception {
        JsonObject request = new JsonObject();
        request.addProperty("userId", String.valueOf(user));
        request.addProperty("inboxSeqId", "0");
        return HostActs.post("/ymm-im-app/" + kind + "/receive", request).getAsJsonArray("data");
    }

    /**
     * A cargo-chat text from one user to another, straight to the server (the other side's app).
     */
    private void cargoText(long from, long to, String text) throws Exception {
        // Posts straight to the server, so the message reaches the screen only through a pull.
        HostActs.peerSendsAboutCargo(String.valueOf(from), String.valueOf(to), CARGO, text);
    }

    private NewChatActivity openCargoChat() {
        // Passes b for both user arguments, with the shared cargo id 77.
        return open(ChatIntentBuilderKt.createCargoChat(RuntimeEnvironment.getApplication(), b, b, CARGO, 0));
    }

    @Test
    public void chatRouteShowsPeerNameAndInputPanel() {
        NewChatActivity activity = open(ChatIntentBuilderKt.createNormalChat(RuntimeEnvironment.getApplication(), b, 0, CARGO));
        assertEquals("Driver B", ((TextView) activity.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.primaryInputPanel).getVisibility());
    }

    @Test
    public void sentTextIsListedAsSentAndHeldByTheServer() throws Exception {
        NewChatActivity activity = openCargoChat();
        // Types into the cargo chat opened with B; openCargoChat names B as the peer.
        type(activity, "hello B");

        View list = activity.findViewById(R.id.messageList);
        assertNotNull(findText(list, "hello B"));
        // Sent: the read state shows (still unread by B) and no failure mark.
        assertNotNull(findText(list, activity.getString(R.string.msg_state_unread)));
        // A cargo chat's texts go to B's cargo-message inbox, and the last entry must be the text
        // just sent.
        JsonArray inbox = inbox("cargo-message", b);
        // In each inbox entry the text sits under base.content.content.
        assertEquals("hello B", inbox.get(inbox.size() - 1).getAsJsonObject().getAsJsonObject("base")
                .getAsJsonObject("content").get("content").getAsString());
    }

    @Test
    public void blankTextIsNotSent() throws Exception {
        NewChatActivity activity = open(ChatIntentBuilderKt.createNormalChat(RuntimeEnvironment.getApplication(), b, 0, CARGO));
        // The text is only three spaces.
        type(activity, "   ");

        // The normal chat writes to B's plain message inbox, which must stay empty.
        assertEquals(0, inbox("message", b).size());
        // The field keeps its text, which also shows that nothing was sent and cleared.
        assertEquals("   ", ((EditText) activity.findViewById(R.id.etInput)).getText().toString());
    }

    @Test
    public void peerMessageIsPulledShownAndMarkedRead() throws Exception {
        // Sent before the screen opens, so the first pull must bring it in.
        cargoText(b, a, "hi A");
        NewChatActivity activity = openCargoChat();

        assertNotNull(findText(activity.findViewById(R.id.messageList), "hi A"));
        boolean readSeen = false;
        for (JsonElement entry : inbox("cargo-message", b)) {
            JsonObject content = entry.getAsJsonObject().getAsJsonObject("base").getAsJsonObject("content");
            // Opening the chat must send a read_message action to B. The |= keeps the flag set
            // once any entry matches.
            readSeen |= content.has("action") && "read_message".equals(content.get("action").getAsString());
        }
        assertTrue(readSeen);
    }

    @Test
    public void scrollingToTheTopLoadsOlderHistory() throws Exception {
        // Sent by A from another device: on the server, in no inbox of A's.
        for (int i = 0; i < 25; i++) {
            // Twenty-five texts, m0 to m24, all sent before the screen opens.
            cargoText(a, b, "m" + i);
        }
        NewChatActivity activity = openCargoChat();
        View list = activity.findViewById(R.id.messageList);
        assertNotNull(findText(list, "m24"));
        // m0 is not loaded yet, which shows that history is paged.
        assertNull(findText(list, "m0"));

        // The messageList view is a container, and its first child is the RecyclerView.
        RecyclerView recyclerView = (RecyclerView) ((ViewGroup) list).getChildAt(0);
        // A large upward scroll reaches the top and triggers the older-history load.
        // scrollToPosition(0) then brings the oldest row into view so findText can reach it.
        recyclerView.scrollBy(0, -100000);
        settle();
        recyclerView.scrollToPosition(0);
        settle();
        assertNotNull(findText(list, "m0"));
    }

    /**
     * Long-presses the sent text and taps the menu entry of that name.
     */
    private static void menu(NewChatActivity activity, String text, String entry) {
        findText(activity.findViewById(R.id.messageList), text).performLongClick();
        // Robolectric records the last popup shown, and the entry is matched by its exact label.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        findText(popup.getContentView(), entry).performClick();
        settle();
    }

    @Test
    public void messageMenuCopiesAndWithdrawsWithinTheLimit() throws Exception {
        NewChatActivity activity = openCargoChat();
        type(activity, "menu me");

        // The clip's first item must hold exactly the message text.
        menu(activity, "menu me", "Copy");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("menu me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Withdraw must put a withdraw_message action into B's cargo inbox.
        menu(activity, "menu me", "Withdraw");
        boolean withdrawSeen = false;
        for (JsonElement entry : inbox("cargo-message", b)) {
            JsonObject content = entry.getAsJsonObject().getAsJsonObject("base").getAsJsonObject("content");
            withdrawSeen |= content.has("action") && "withdraw_message".equals(content.get("action").getAsString());
        }
        assertTrue(withdrawSeen);

        // The sender's side hears the withdrawal on its next pull, and the message becomes the hint.
        IMManager.INSTANCE.tryToFetchNewMsgs();
        settle();
        // The sender's own withdrawal hint must be visible.
        TextView hint = findText(activity.findViewById(R.id.messageList), "你撤回了一条消息");
        assertTrue(hint != null && hint.isShown());
        // The original text is checked with isShown rather than by its absence from the view tree.
        assertTrue(!findText(activity.findViewById(R.id.messageList), "menu me").isShown());
    }

    @Test
    public void addedPhraseIsListedByThePhrasePanelAndSentOnTap() throws Exception {
        NewChatActivity activity = openCargoChat();
        type(activity, "on my way");
        // Add phrase is an entry of the same long-press menu.
        menu(activity, "on my way", "Add phrase");

        // Opens the phrase panel, where the saved phrase must be listed.
        activity.findViewById(R.id.btnCommonWords).performClick();
        settle();
        TextView phrase = findText(activity.findViewById(R.id.commonWordPanel), "on my way");
        assertNotNull(phrase);
        phrase.performClick();
        settle();
        // Two entries: the typed message and the phrase sent by tapping it.
        assertEquals(2, inbox("cargo-message", b).size());
    }

    @Test
    public void callItemDialsTheNumberTheServerCallStrategyGives() {
        // Type 3: the strategy hands out a masked number, which the server decodes for the dialer.
        server.chatPages().callStrategy(b, 3, null);
        // Opened after the call strategy is set, so the screen sees type 3 for B.
        NewChatActivity activity = openCargoChat();
        activity.findViewById(R.id.btnFunctions).performClick();
        settle();
        // The grid item (the text's parent) takes the tap.
        ((View) findText(activity.findViewById(R.id.extensionPanel), activity.getString(R.string.attach_call)).getParent()).performClick();
        settle();

        // Robolectric keeps started intents, and the next one must be a dial intent.
        Intent dial = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number must equal the one registered for B in setUp.
        assertEquals("tel:13800000000", dial.getData().toString());
    }

    @Test
    public void aMessageChangeJustBeforeLeavingTheChatDoesNotCrash() {
        ActivityController<NewChatActivity> controller = Robolectric.buildActivity(NewChatActivity.class,
                ChatIntentBuilderKt.createCargoChat(RuntimeEnvironment.getApplication(), b, b, CARGO, 0)).setup();
        settle();
        // The conversation id is built from type 10001, the cargo id and B, which matches the chat
        // just opened. cargoAndDriverRoutesOpenTheSameScreen asserts 10001 as the cargo chat's
        // type.
        ImEventDispatcher.INSTANCE.getDispatcher(IMManager.INSTANCE.getConversationId(10001, CARGO, String.valueOf(b)))
                .dispatchMsgChange(new ImEventDispatcher.MsgChangeEvent("m1"));
        // The user leaves before the reload that the change started has finished.
        controller.destroy();
        // There is no assertion: the test passes if the pending reload does not throw after
        // destroy.
        settle();
    }

    @Test
    public void cargoAndDriverRoutesOpenTheSameScreen() {
        NewChatActivity cargo = openCargoChat();
        // Opened after the cargo chat, so both activities stay alive and are checked together.
        NewChatActivity driver = open(ChatIntentBuilderKt.createDriverChat(RuntimeEnvironment.getApplication(), b, 0, 0));
        for (NewChatActivity activity : new NewChatActivity[]{cargo, driver}) {
            // Both routes must host the same fragment class and show B's name.
            assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof NewIMChatFragment);
            assertEquals("Driver B", ((TextView) activity.findViewById(R.id.tvUserName)).getText().toString());
        }
        // Only the cargo route is checked for conversation type 10001.
        assertEquals(10001, ((NewIMChatFragment) cargo.getSupportFragmentManager().getFragments().get(0)).getChatParams().getConversationType());
        // A driver-to-driver chat has no trade top bar.
        assertEquals(View.GONE, driver.findViewById(R.id.topBarLayout).getVisibility());
    }
}
