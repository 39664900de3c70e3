/*
 * Opens the customer-service chat for the NewCsChatFragment tests. open starts the server and
 * keeps it in a static field, registers the agent's profile, signs the user in and registers every
 * message kind the screen renders. It then builds NewChatActivity from the router's
 * customer-service intent and waits until the fragment has a view. fragment finds that fragment by
 * its tag, and until pumps the main looper while replies arrive from other threads.
 */
package com.lorvonix.lib.im.ui.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lorvonix.backend.ImServer;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.YmmImOptions;
import com.lorvonix.lib.im.base.bean.msg.MsgBizHolder;
import com.lorvonix.lib.im.biz.BizOfCommon;
import com.lorvonix.lib.im.biz_cs.BizOfCS;
import com.lorvonix.lib.im.router.ChatIntentBuilderKt;
import com.lorvonix.lib.im.ymm.YmmIMClient;
import com.lorvonix.lib.im_biz.BizFilters;
import com.lorvonix.lib.im_biz.BizManager;
import com.lorvonix.lib.im.base.bean.msg.YmmCommonTxtMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmSpecialTxtMsgBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * A signed-in user opens the customer-service chat with an agent account through the router's
 * intent; the server stand-in runs on loopback.
 */
class CsChatPage {

    /**
     * Holds the server from the latest open call; each call replaces it.
     */
    static ImServer server;

    /**
     * Signs user in (the IM client and the message bizs, as the plug-in's start does) and opens
     * the chat with the service account cs.
     */
    static ActivityController<NewChatActivity> open(String user, long cs) throws Exception {
        server = ImServer.start();
        System.setProperty("im.account.userId", user);
        // The agent account is registered with the name "Service " followed by its id.
        server.chatPages().user(cs, "Service " + cs, "", "");
        IMManager.INSTANCE.setYmmClient(new YmmIMClient());
        IMManager.INSTANCE.init(RuntimeEnvironment.getApplication(), new YmmImOptions("ymm", false));
        IMManager.INSTANCE.login(user, "", null);
        BizManager bizs = BizManager.getInstance();
        MsgBizHolder.setManager(bizs);
        // The UNSUPPORTED kind accepts any message. The kinds added after it match on narrower
        // filters.
        bizs.addMsgBiz(BizOfCommon.UNSUPPORTED, msg -> true);
        // Text and hint both use body type 1 and differ only in body class.
        bizs.addMsgBiz(BizOfCommon.TEXT, BizFilters.body(1, YmmCommonTxtMsgBody.class));
        bizs.addMsgBiz(BizOfCommon.HINT, BizFilters.body(1, YmmSpecialTxtMsgBody.class));
        // Cards are matched by their card type and CS events by their action name. These strings
        // must equal what the tests post, for example invite_comment and knowledge_list.
        bizs.addMsgBiz(BizOfCS.COMMENT, BizFilters.card("invite_comment"));
        bizs.addMsgBiz(BizOfCS.COMMENT_AUTO, BizFilters.card("invite_comment_automatic"));
        bizs.addMsgBiz(BizOfCS.KNOWLEDGE_LIST, BizFilters.card("knowledge_list"));
        bizs.addMsgBiz(BizOfCS.NORMAL, BizFilters.action("normal"));
        bizs.addMsgBiz(BizOfCS.WAIT, BizFilters.action("wait"));
        bizs.addMsgBiz(BizOfCS.TIMEOUT, BizFilters.action("timeout_to_close"));
        bizs.addMsgBiz(BizOfCS.CLOSE, BizFilters.action("timeout_close"));
        bizs.addMsgBiz(BizOfCS.DELETE_COMMENT, BizFilters.action("delete_card"));
        // The arguments after the service account are the same for every test: 0, "YNORMAL", an
        // empty string and 0L.
        Intent intent = ChatIntentBuilderKt.createCustomServiceChat(RuntimeEnvironment.getApplication(), cs, 0, "YNORMAL", "", 0L);
        ActivityController<NewChatActivity> page = Robolectric.buildActivity(NewChatActivity.class, intent).setup();
        // The fragment and its view are attached later, so both are awaited. Callers can then call
        // requireView without it throwing.
        until(() -> fragment(page) != null && fragment(page).getView() != null);
        return page;
    }

    static NewCsChatFragment fragment(ActivityController<NewChatActivity> page) {
        // The cast relies on the fragment under this tag being the customer-service one, which the
        // customer-service intent produces.
        return (NewCsChatFragment) page.get().getSupportFragmentManager().findFragmentByTag("fragment_tag");
    }

    /**
     * Runs the main looper until the condition holds (the server answers on other threads).
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of 20 ms, about four seconds. If the condition never holds, it
        // returns without failing and leaves the caller's assertion to report it.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs any task posted after the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
