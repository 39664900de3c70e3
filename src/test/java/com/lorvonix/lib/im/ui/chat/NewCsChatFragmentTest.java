/*
 * Drives the customer-service chat through CsChatPage and plays the agent's side with CsAgent
 * posts to the desk and message endpoints. A typical test opens the page for its own user and
 * service account. It calls tryToFetchNewMsgs so the client pulls what the desk queued, then waits
 * with CsChatPage.until. Finally it checks the CSConversation's messages, the views, or the
 * history and evaluations the server keeps. The countdown test runs on TimeoutHelper alone, and
 * the late-reload test blocks Conversation.executor to delay a reload until the page is gone.
 */
package com.lorvonix.lib.im.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvonix.backend.ImServer;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmActionMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.biz_cs.TimeoutHelper;
import com.lorvonix.lib.im.biz_cs.bean.TimeoutInfo;
import com.lorvonix.lib.im.data.CSConversation;
import com.lorvonix.lib.im.data.CountDown;
import com.lorvonix.lib.im.data.Conversation;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.biz_cs.CsAgent;
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher;
import com.lorvonix.lib.im.ui.easeui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import com.solnorix.phantom.library.proxy.PluginInterceptApplication;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The customer-service chat, opened through the router, against
 * the desk of the server stand-in; the agent's side acts over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginInterceptApplication.class)
public class NewCsChatFragmentTest {

    /**
     * Service account for the first test. The other tests use their own accounts and users 7102 to
     * 7107.
     */
    private static final long CS = 9289918188L;

    @Test
    public void connectQueuesUntilAnAgentIsFreeAndTheQuestionReachesTheServer() throws Exception {
        ActivityController<NewChatActivity> page = CsChatPage.open("7101", CS);
        NewCsChatFragment fragment = CsChatPage.fragment(page);
        // getConversation$im is how Kotlin exposes the fragment's internal conversation property
        // to Java.
        CSConversation conversation = fragment.getConversation$im();
        TextView infoBox = fragment.requireView().findViewById(R.id.floatInfoBox);
        // No seat exists yet for this account, so connecting puts the user first in the queue and
        // the info box says so.
        CsChatPage.until(() -> infoBox.getText().toString().contains("number 1"));
        assertTrue(infoBox.getText().toString().contains("number 1 in the queue"));

        // The wait action arrives only through a pull.
        IMManager.INSTANCE.tryToFetchNewMsgs();
        CsChatPage.until(() -> conversation.isInQueueState() && !conversation.getMessages().isEmpty());
        assertTrue(conversation.isInQueueState());
        // The last message must be the wait action behind the queue state.
        YmmMsg wait = conversation.getMessages().get(conversation.getMessages().size() - 1);
        assertEquals("wait", ((YmmActionMsgBody) wait.getBody()).getAction());
        View list = fragment.requireView().findViewById(R.id.messageList);
        CsChatPage.until(() -> shows(list, "You are number 1 in the queue"));
        assertTrue(shows(list, "You are number 1 in the queue"));

        // Opens one seat for the account. After the next pull the wait message must be gone from
        // the conversation.
        CsAgent.post("/online-customer-service-app/desk/seats", "{\"serviceAccountId\":\"" + CS + "\",\"seats\":1}");
        IMManager.INSTANCE.tryToFetchNewMsgs();
        CsChatPage.until(() -> !conversation.getMessages().contains(wait));
        assertFalse(conversation.getMessages().contains(wait));

        EditText input = fragment.requireView().findViewById(R.id.etInput);
        input.setText("Where is my order?");
        fragment.requireView().findViewById(R.id.btnSend).performClick();
        // The server's history from the default account to 7101 must contain the question.
        CsChatPage.until(() -> history("7101").toString().contains("Where is my order?"));
        assertTrue(history("7101").toString().contains("Where is my order?"));
        page.pause().stop().destroy();
    }

    @Test
    public void leavingTheQueueAsksFirstThenDequeues() throws Exception {
        long cs = 215842931L;
        ActivityController<NewChatActivity> page = CsChatPage.open("7102", cs);
        CSConversation conversation = CsChatPage.fragment(page).getConversation$im();
        IMManager.INSTANCE.tryToFetchNewMsgs();
        CsChatPage.until(conversation::isInQueueState);

        // Back while queued must not finish the page at once; a confirmation dialog comes first.
        page.get().onBackPressed();
        CsChatPage.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message must start with the leave-queue question.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Leave the queue?"));
        assertFalse(page.get().isFinishing());

        // Here the negative button confirms leaving: the conversation leaves queue state and the
        // page finishes.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        CsChatPage.until(() -> !conversation.isInQueueState());
        assertFalse(conversation.isInQueueState());
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
    }

    @Test
    public void aTimeoutFromTheAgentClosesTheSession() throws Exception {
        long cs = 600608457610864272L;
        ActivityController<NewChatActivity> page = CsChatPage.open("7103", cs);
        CSConversation conversation = CsChatPage.fragment(page).getConversation$im();
        IMManager.INSTANCE.tryToFetchNewMsgs();
        CsChatPage.until(conversation::isInQueueState);

        // The desk closes the session with a text. After a pull the queue state ends, and a
        // timeout_close action is in the conversation.
        CsAgent.post("/online-customer-service-app/desk/close", "{\"serviceAccountId\":\"" + cs
                + "\",\"userId\":\"7103\",\"text\":\"Closed: no reply for 10 minutes\"}");
        IMManager.INSTANCE.tryToFetchNewMsgs();
        CsChatPage.until(() -> !conversation.isInQueueState());
        assertFalse(conversation.isInQueueState());
        CsChatPage.until(() -> action(conversation, "timeout_close"));
        assertTrue(action(conversation, "timeout_close"));
        page.pause().stop().destroy();
    }

    @Test
    public void aStoppedTimeoutCountdownFinishesAndTicksNoMore() {
        // Builds a timeout_to_close action whose info holds time "60", without any server
        // involved.
        YmmActionMsgBody body = new YmmActionMsgBody();
        body.setAction("timeout_to_close");
        body.setBodyObj(new Gson().fromJson("{\"time\":\"60\"}", TimeoutInfo.class));
        // Uses the same account id as the timeout test.
        YmmMsg msg = YmmMsg.createSendMsg("600608457610864272");
        msg.setBody(body);
        int[] finished = {0};
        TimeoutHelper.getInstance().startCount(msg, new CountDown.Callback() {
            public void onCount(CountDown countDown, int leftTime) {
            }

            public void onFinish(CountDown countDown) {
                finished[0]++;
            }
        });
        CountDown countDown = TimeoutHelper.getInstance().getCount(msg);
        // Reads the countdown's private handler by reflection, so its queue can be checked after
        // stopping.
        Handler ticks = ReflectionHelpers.getField(countDown, "handler");
        countDown.stop();
        shadowOf(Looper.getMainLooper()).idle();
        // stop must lead to exactly one onFinish once the main looper has run.
        assertEquals(1, finished[0]);
        // 101 is the countdown's next tick.
        assertFalse(ticks.hasMessages(101));
    }

    @Test
    public void anEvaluationInviteIsSubmittedStoredAndThenRemoved() throws Exception {
        long cs = 99999008L;
        ActivityController<NewChatActivity> page = openWithInvite(cs, "7104", invite(cs, "7104"));
        CSConversation conversation = CsChatPage.fragment(page).getConversation$im();
        View card = CsChatPage.fragment(page).requireView().findViewById(R.id.evaluation);
        // Picks Solved, then Good, then submits. Both labels carry code 1 in the invite.
        card.findViewById(R.id.btn_resolve).performClick();
        card.findViewById(R.id.btn_good).performClick();
        card.findViewById(R.id.btn_submit).performClick();
        CsChatPage.until(() -> evaluations().toString().contains("7104"));
        JsonObject stored = null;
        // Keeps the last evaluation stored for 7104 if there are several.
        for (JsonElement evaluation : evaluations()) {
            if ("7104".equals(evaluation.getAsJsonObject().get("userId").getAsString())) {
                stored = evaluation.getAsJsonObject();
            }
        }
        // 42 is the conversationId in the invite form, and 1 and 1 are the codes of Solved and
        // Good.
        assertEquals(42, stored.get("conversationId").getAsLong());
        assertEquals(1, stored.get("evalSolveResult").getAsInt());
        assertEquals(1, stored.get("evalResultCode").getAsInt());
        // After submitting, the invite card must leave the conversation.
        CsChatPage.until(() -> !card(conversation, "invite_comment"));
        assertFalse(card(conversation, "invite_comment"));
        page.pause().stop().destroy();
    }

    @Test
    public void aBadRatingWithoutTagsCanBeSubmitted() throws Exception {
        long cs = 99999009L;
        // Removes the only child tag of Bad, so choosing Bad leaves nothing to tag.
        ActivityController<NewChatActivity> page = openWithInvite(cs, "7107",
                invite(cs, "7107").replace(",\"childrens\":[{\"name\":\"Slow\",\"code\":21}]", ""));
        View card = CsChatPage.fragment(page).requireView().findViewById(R.id.evaluation);
        card.findViewById(R.id.btn_bad).performClick();
        // Submit must be clickable with Bad chosen and no tag.
        assertTrue(card.findViewById(R.id.btn_submit).isClickable());
        page.pause().stop().destroy();
    }

    /** Opens user's chat with one agent seated at cs, and waits for the evaluation card the agent sends. */
    private static ActivityController<NewChatActivity> openWithInvite(long cs, String user, String invite) throws Exception {
        // Started here too, because the seat must exist before CsChatPage.open connects the user.
        ImServer.start();
        // One seat for this account, so the user is served at once instead of queued.
        CsAgent.post("/online-customer-service-app/desk/seats", "{\"serviceAccountId\":\"" + cs + "\",\"seats\":1}");
        ActivityController<NewChatActivity> page = CsChatPage.open(user, cs);
        NewCsChatFragment fragment = CsChatPage.fragment(page);
        // The invite is sent as a message from the agent, and the evaluation view appears only
        // after the pull.
        CsAgent.post("/ymm-im-app/message/send", invite);
        IMManager.INSTANCE.tryToFetchNewMsgs();
        CsChatPage.until(() -> fragment.requireView().findViewById(R.id.evaluation) != null);
        return page;
    }

    @Test
    public void tappingAQuestionOfAKnowledgeCardSendsIt() throws Exception {
        long cs = 700005L;
        ActivityController<NewChatActivity> page = CsChatPage.open("7105", cs);
        NewCsChatFragment fragment = CsChatPage.fragment(page);
        // Two questions with ids 11 and 12.
        JsonObject list = JsonParser.parseString("{\"showHeader\":true,\"nextPageNo\":0,\"knowledgeList\":["
                + "{\"knowledgeId\":11,\"title\":\"How do I pay?\"},{\"knowledgeId\":12,\"title\":\"Where is my cargo?\"}]}").getAsJsonObject();
        CsAgent.post("/ymm-im-app/message/send", card(cs, "7105", "knowledge_list", list));
        IMManager.INSTANCE.tryToFetchNewMsgs();
        CsChatPage.until(() -> fragment.requireView().findViewById(R.id.knowledge_list) != null);

        RecyclerView questions = fragment.requireView().findViewById(R.id.knowledge_list);
        // The list's adapter must hold both questions from the card.
        assertEquals(2, questions.getAdapter().getItemCount());
        // Taps the second row, "Where is my cargo?".
        questions.getChildAt(1).performClick();
        CsChatPage.until(() -> history("7105", cs).toString().contains("Where is my cargo?"));
        String sent = history("7105", cs).toString();
        assertTrue(sent.contains("Where is my cargo?"));
        // The sent message carries the knowledge id as well as the title.
        assertTrue(sent.contains("knowledgeId"));
        page.pause().stop().destroy();
    }

    @Test
    public void aMessageChangeFinishingAfterTheChatClosesIsIgnored() throws Exception {
        ActivityController<NewChatActivity> page = CsChatPage.open("7106", 700006L);
        CSConversation conversation = CsChatPage.fragment(page).getConversation$im();
        // The reload waits behind this task until the chat is closed.
        CountDownLatch closed = new CountDownLatch(1);
        // The task waits at most five seconds on the latch, so it cannot hold the executor for
        // longer than that.
        Conversation.executor.submit(() -> closed.await(5, TimeUnit.SECONDS));
        // Dispatched under the open conversation's own id, so the chat reacts to the change.
        ImEventDispatcher.INSTANCE.getDispatcher(conversation.getId()).dispatchMsgChange(new ImEventDispatcher.MsgChangeEvent(null));
        shadowOf(Looper.getMainLooper()).idle();
        page.pause().stop().destroy();
        // Released only after destroy, so the reload runs against a closed chat.
        closed.countDown();
        // Pumps the looper for about half a second; the test passes if nothing throws.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns every evaluation the desk holds, for all users, and callers filter by userId.
     */
    private static JsonArray evaluations() {
        return CsAgent.post("/online-customer-service-app/desk/evaluations", "{}").getAsJsonArray("data");
    }

    /**
     * The agent's evaluation invite: solved or not, satisfied or not, valid for an hour.
     */
    private static String invite(long cs, String user) {
        JsonObject form = new JsonObject();
        form.addProperty("conversationId", 42);
        form.addProperty("title", "How did we do?");
        // Expires an hour from now, so the invite stays valid while the test runs.
        form.addProperty("expireTime", System.currentTimeMillis() + 3600_000);
        form.add("evalSolveLabels", JsonParser.parseString("[{\"name\":\"Solved\",\"code\":1},{\"name\":\"Not solved\",\"code\":2}]"));
        // Bad has one child tag, Slow with code 21. aBadRatingWithoutTagsCanBeSubmitted removes it
        // by exact string match, so the serialised JSON must keep exactly that form.
        form.add("evaluateLabels", JsonParser.parseString("[{\"name\":\"Good\",\"code\":1},{\"name\":\"Bad\",\"code\":2,"
                + "\"childrens\":[{\"name\":\"Slow\",\"code\":21}]}]"));
        // The form becomes the body of an invite_comment card.
        return card(cs, user, "invite_comment", form);
    }

    /**
     * A card message from the agent to the user.
     */
    private static String card(long cs, String user, String type, JsonObject body) {
        // The body goes into a card of the given type. The card sits in a base of type card with
        // conversationType 4, sent from the agent to the user with cargoId 0.
        JsonObject content = new JsonObject();
        content.addProperty("type", type);
        content.add("content", body);
        JsonObject base = new JsonObject();
        base.addProperty("type", "card");
        base.addProperty("chatType", "chat");
        // Conversation type 4 is also what the history queries below ask for.
        base.addProperty("conversationType", 4);
        base.add("content", content);
        JsonObject msg = new JsonObject();
        msg.addProperty("fromUid", String.valueOf(cs));
        msg.addProperty("toUid", user);
        msg.addProperty("cargoId", 0);
        msg.add("base", base);
        return msg.toString();
    }

    /**
     * True if any message in the conversation is a card of the given type.
     */
    private static boolean card(CSConversation conversation, String type) {
        for (YmmMsg msg : conversation.getMessages()) {
            if (msg.getBody() instanceof YmmCardMsgBody && type.equals(((YmmCardMsgBody) msg.getBody()).getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same search as NewChatActivityTest.findText, but it only reports whether a match exists.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True if any message in the conversation is an action with the given name.
     */
    private static boolean action(CSConversation conversation, String action) {
        for (YmmMsg msg : conversation.getMessages()) {
            if (msg.getBody() instanceof YmmActionMsgBody && action.equals(((YmmActionMsgBody) msg.getBody()).getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * History with the default account CS.
     */
    private static JsonElement history(String user) {
        return history(user, CS);
    }

    /**
     * History from the given account to the user, in conversation type 4 with cargo 0. Callers
     * only search its text for a substring.
     */
    private static JsonElement history(String user, long cs) {
        return CsAgent.post("/ymm-im-app/message/history", "{\"fromUid\":\"" + cs + "\",\"toUid\":\"" + user
                + "\",\"conversationType\":4,\"cargoId\":0}").get("data");
    }
}
