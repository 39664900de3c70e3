package com.lorvonix.lib.im.ui.chat.inputpanel.extension;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorvonix.backend.ImServer;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.YmmImOptions;
import com.lorvonix.lib.im.base.bean.msg.MsgBizHolder;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.biz_trade.BizOfTrade;
import com.lorvonix.lib.im_biz.BizFilters;
import com.lorvonix.lib.im_biz.BizManager;
import com.lorvonix.lib.im.bean.UserInfo;
import com.lorvonix.lib.im.data.Conversation;
import com.lorvonix.lib.im.data.TradeConversation;
import com.lorvonix.lib.im.router.ChatParams;
import com.lorvonix.lib.im.ui.chat.helper.MessageComponentHandler;
import com.lorvonix.lib.im.ui.chat.helper.presender.ImMsgPreSendHandler;
import com.lorvonix.lib.im.ymm.YmmIMClient;
import com.lorvonix.lib.lib_im_service.data.ChatEntrance;
import com.solnorix.phantom.library.proxy.HostServices;
import com.solnorix.phantom.plugin.ymm.im.HostActs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * An open chat as NewIMChatFragment wires it: the extension panel's components in a component
 * handler whose messages go through the pre-send handler into the conversation, against the server
 * stand-in. Activity results reach the handler as the chat fragment forwards them.
 */
public class ChatHarness {
    private static int users;

    public final String self;
    public final String peer;
    public final FragmentActivity activity;
    public final ChatFragment fragment = new ChatFragment();
    public final Conversation conversation;
    public final MessageComponentHandler handler;
    private final ImMsgPreSendHandler preSend;

    public static class ChatFragment extends Fragment {
        MessageComponentHandler handler;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                handler.handleActivityResult(requestCode, data);
            }
        }
    }

    public ChatHarness() throws Exception {
        ImServer.start();
        HostServices.register();
        users++;
        self = String.valueOf(8000 + users);
        peer = String.valueOf(9000 + users);
        System.setProperty("im.account.userId", self);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        // The card kinds as PluginApplication registers them.
        MsgBizHolder.setManager(BizManager.getInstance());
        BizManager.getInstance().addMsgBiz(BizOfTrade.TRADE_NEW, BizFilters.cardNormal("goods"));
        IMManager.INSTANCE.setYmmClient(new YmmIMClient());
        IMManager.INSTANCE.init(RuntimeEnvironment.getApplication(), new YmmImOptions("ymm", true));
        IMManager.INSTANCE.login(self, "", null);

        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "chat").commitNow();
        conversation = TradeConversation.getInstance(user(self), user(peer), 0);
        conversation.setConversationType(1);
        preSend = new ImMsgPreSendHandler(new ChatParams(1, Long.parseLong(peer), 0, 0,
                ChatEntrance.ENTRANCE_OTHER, null, null, 0, 0, null, null));
        handler = new MessageComponentHandler((component, msgs) -> {
            for (YmmMsg msg : msgs) {
                send(msg);
            }
        });
        fragment.handler = handler;
        new ExtMenuDataSource(fragment, handler, conversation);
    }

    /** The chat fragment's sendMessage: the pre-send checks, then the conversation. */
    public void send(YmmMsg msg) {
        preSend.handle(msg, () -> {
            conversation.sendMessage(msg);
            return kotlin.Unit.INSTANCE;
        });
    }

    private static UserInfo user(String id) {
        UserInfo user = new UserInfo();
        user.setId(Long.parseLong(id));
        user.setStrId(id);
        user.setName("user" + id);
        return user;
    }

    /** Runs the main looper until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        try {
            HostActs.await(condition::getAsBoolean);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The peer's inbox on the server, as the peer pulls it. */
    public JsonArray peerInbox() {
        try {
            return HostActs.inbox(peer).getAsJsonArray("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The first message of the chat with the peer in the local store, once it is there. */
    public YmmMsg stored() {
        java.util.List<YmmMsg> msgs = new java.util.ArrayList<>();
        waitFor(() -> msgs.addAll(IMManager.INSTANCE.loadMoreMsgFromDB(IMManager.INSTANCE.getConversationId(1, 0L, peer), null, 20)));
        return msgs.get(0);
    }

    /** The n-th message (from 1) the peer got, once it is there. */
    public JsonObject sent(int n) {
        JsonArray[] inbox = {null};
        waitFor(() -> (inbox[0] = peerInbox()).size() >= n);
        return inbox[0].get(n - 1).getAsJsonObject().getAsJsonObject("base");
    }
}
