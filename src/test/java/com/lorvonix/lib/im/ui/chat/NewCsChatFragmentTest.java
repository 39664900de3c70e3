package com.lorvonix.lib.im.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

    private static JsonElement history(String user) {
        return CsAgent.post("/ymm-im-app/message/history", "{\"fromUid\":\"" + CS + "\",\"toUid\":\"" + user
                + "\",\"conversationType\":4,\"cargoId\":0}").get("data");
    }
}
