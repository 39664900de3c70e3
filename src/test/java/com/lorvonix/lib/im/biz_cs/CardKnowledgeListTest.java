package com.lorvonix.lib.im.biz_cs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorvonix.backend.ImServer;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.YmmImOptions;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.biz_cs.bean.KnowledgeListInfo;
import com.lorvonix.lib.im.biz_cs.card.CardKnowledgeList;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ymm.YmmIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * "Refresh" on a knowledge-list card pages through the desk's knowledge base, leaving out the
 * questions shown, and the card keeps the new page.
 */
@RunWith(RobolectricTestRunner.class)
public class CardKnowledgeListTest {

    @Test
    public void refreshShowsTheNextPageOfTheKnowledgeBase() throws Exception {
        ImServer.start();
        System.setProperty("im.account.userId", "7100");
        for (int i = 1; i <= 5; i++) {
            CsAgent.post("/online-customer-service-app/desk/knowledge", "{\"knowledgeId\":" + i + ",\"title\":\"Q" + i + "\"}");
        }
        YmmIMClient client = new YmmIMClient();
        IMManager.INSTANCE.setYmmClient(client);
        IMManager.INSTANCE.init(org.robolectric.RuntimeEnvironment.getApplication(), new YmmImOptions("ymm", false));
        IMManager.INSTANCE.login("7100", "", null);

        String content = "{\"knowledgeList\":[{\"knowledgeId\":1,\"title\":\"Q1\"},{\"knowledgeId\":2,\"title\":\"Q2\"},"
                + "{\"knowledgeId\":3,\"title\":\"Q3\"}],\"nextPageNo\":2,\"showHeader\":true}";
        YmmCardMsgBody body = new YmmCardMsgBody();
        body.setType("knowledge_list");
        body.setContent(content);
        body.setBodyObj(new Gson().fromJson(content, KnowledgeListInfo.class));
        YmmMsg msg = YmmMsg.createSendMsg("9289918188");
        msg.setBody(body);
        msg.setConversationId("4_9289918188");
        msg.setMsgId("4_9289918188#1");
        IMManager.INSTANCE.saveMessage(msg);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        CardKnowledgeList card = CardKnowledgeList.GENERATOR.generate(LayoutInflater.from(activity), parent);
        parent.addView(card.getView());
        card.setMsg(msg);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = card.findViewById(R.id.knowledge_list);
        assertEquals(3, list.getAdapter().getItemCount());

        card.findViewById(R.id.refresh_btn).performClick();
        for (int i = 0; i < 50 && title(list, 0).equals("Q1"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Q4", title(list, 0));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void refreshKeepsTheTransferToAgentEntry() throws Exception {
        ImServer.start();
        System.setProperty("im.account.userId", "7106");
        CsAgent.post("/online-customer-service-app/desk/knowledge", "{\"knowledgeId\":2,\"title\":\"Q2\"}");
        IMManager.INSTANCE.setYmmClient(new YmmIMClient());
        IMManager.INSTANCE.init(org.robolectric.RuntimeEnvironment.getApplication(), new YmmImOptions("ymm", false));
        IMManager.INSTANCE.login("7106", "", null);

        String content = "{\"knowledgeList\":[{\"knowledgeId\":1,\"title\":\"Q1\"}],\"nextPageNo\":2,\"showHeader\":true,"
                + "\"transService\":{\"content\":\"Not helpful? \",\"fontContent\":\"Talk to an agent\",\"highlight\":true}}";
        YmmCardMsgBody body = new YmmCardMsgBody();
        body.setType("knowledge_list");
        body.setContent(content);
        body.setBodyObj(new Gson().fromJson(content, KnowledgeListInfo.class));
        YmmMsg msg = YmmMsg.createSendMsg("9289918188");
        msg.setBody(body);
        msg.setConversationId("4_9289918188");
        msg.setMsgId("4_9289918188#2");
        IMManager.INSTANCE.saveMessage(msg);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        CardKnowledgeList card = CardKnowledgeList.GENERATOR.generate(LayoutInflater.from(activity), parent);
        parent.addView(card.getView());
        card.setMsg(msg);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = card.findViewById(R.id.knowledge_list);
        card.findViewById(R.id.refresh_btn).performClick();
        for (int i = 0; i < 50 && title(list, 0).equals("Q1"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Q2", title(list, 0));

        card.setMsg(msg);
        assertEquals(View.VISIBLE, card.findViewById(R.id.transform_cs).getVisibility());
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.knowledge_item_title)).getText().toString();
    }
}
