package com.lorvonix.lib.im.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lorvonix.lib.im.base.bean.msg.YmmActionMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.data.CSConversation;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.biz_cs.CsAgent;
import com.lorvonix.lib.im.ui.easeui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import com.solnorix.phantom.library.proxy.PluginInterceptApplication;
import org.robolectric.android.controller.ActivityController;

/**
 * J11: the customer-service chat, opened through the router, against the desk of the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginInterceptApplication.class)
public class NewCsChatFragmentTest {

    private static final long CS = 9289918188L;

    @Test
    public void connectQueuesUntilAnAgentIsFreeAndTheQuestionReachesTheServer() throws Exception {
        ActivityController<NewChatActivity> page = CsChatPage.open("5001", CS);
        NewCsChatFragment fragment = CsChatPage.fragment(page);
        CSConversation conversation = fragment.getConversation$im();
        TextView infoBox = fragment.requireView().findViewById(R.id.floatInfoBox);
        CsChatPage.until(() -> infoBox.getText().toString().contains("number 1"));
        assertTrue(infoBox.getText().toString().contains("number 1 in the queue"));

        IMManager.INSTANCE.tryToFetchNewMsgs();
        CsChatPage.until(() -> conversation.isInQueueState() && !conversation.getMessages().isEmpty());
        assertTrue(conversation.isInQueueState());
        YmmMsg wait = conversation.getMessages().get(conversation.getMessages().size() - 1);
        assertEquals("wait", ((YmmActionMsgBody) wait.getBody()).getAction());

        CsAgent.post("/online-customer-service-app/desk/seats", "{\"serviceAccountId\":\"" + CS + "\",\"seats\":1}");
        IMManager.INSTANCE.tryToFetchNewMsgs();
        CsChatPage.until(() -> !conversation.getMessages().contains(wait));
        assertFalse(conversation.getMessages().contains(wait));

        EditText input = fragment.requireView().findViewById(R.id.etInput);
        input.setText("Where is my order?");
        fragment.requireView().findViewById(R.id.btnSend).performClick();
        CsChatPage.until(() -> history("5001").toString().contains("Where is my order?"));
        assertTrue(history("5001").toString().contains("Where is my order?"));
        page.pause().stop().destroy();
    }

    @Test
    public void leavingTheQueueAsksFirstThenDequeues() throws Exception {
        long cs = 215842931L;
        ActivityController<NewChatActivity> page = CsChatPage.open("5002", cs);
        CSConversation conversation = CsChatPage.fragment(page).getConversation$im();
        IMManager.INSTANCE.tryToFetchNewMsgs();
        CsChatPage.until(conversation::isInQueueState);

        page.get().onBackPressed();
        CsChatPage.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Leave the queue?"));
        assertFalse(page.get().isFinishing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        CsChatPage.until(() -> !conversation.isInQueueState());
        assertFalse(conversation.isInQueueState());
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
    }

    @Test
    public void aTimeoutFromTheAgentClosesTheSession() throws Exception {
        long cs = 600608457610864272L;
        ActivityController<NewChatActivity> page = CsChatPage.open("5003", cs);
        CSConversation conversation = CsChatPage.fragment(page).getConversation$im();
        IMManager.INSTANCE.tryToFetchNewMsgs();
        CsChatPage.until(conversation::isInQueueState);

        CsAgent.post("/online-customer-service-app/desk/close", "{\"serviceAccountId\":\"" + cs
                + "\",\"userId\":\"5003\",\"text\":\"Closed: no reply for 10 minutes\"}");
        IMManager.INSTANCE.tryToFetchNewMsgs();
        CsChatPage.until(() -> !conversation.isInQueueState());
        assertFalse(conversation.isInQueueState());
        CsChatPage.until(() -> action(conversation, "timeout_close"));
        assertTrue(action(conversation, "timeout_close"));
        page.pause().stop().destroy();
    }

    private static boolean action(CSConversation conversation, String action) {
        for (YmmMsg msg : conversation.getMessages()) {
            if (msg.getBody() instanceof YmmActionMsgBody && action.equals(((YmmActionMsgBody) msg.getBody()).getAction())) {
                return true;
            }
        }
        return false;
    }

    private static JsonElement history(String user) {
        return CsAgent.post("/ymm-im-app/message/history", "{\"fromUid\":\"" + CS + "\",\"toUid\":\"" + user
                + "\",\"conversationType\":4,\"cargoId\":0}").get("data");
    }
}
