/*
 * The first two tests seed the desk's knowledge base through CsAgent, save a knowledge-list card
 * in the service chat, show it in an activity and tap refresh. The third opens a knowledge
 * detail's link and recreates the activity. The helpers are the shared steps: savedCard stores the
 * message, shownCard binds and lays out the card, and refresh taps and polls until the first row
 * changes.
 */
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
import com.lorvonix.lib.im.biz_cs.bean.KnowledgeDetailInfo;
import com.lorvonix.lib.im.biz_cs.bean.KnowledgeListInfo;
import com.lorvonix.lib.im.biz_cs.card.CardKnowledgeDetail;
import com.lorvonix.lib.im.biz_cs.card.CardKnowledgeList;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ymm.YmmIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * "Refresh" on a knowledge-list card pages through the desk's knowledge base, leaving out the
 * questions shown, and the card keeps the new page. A knowledge detail's link opens in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CardKnowledgeListTest {

    @Test
    public void refreshShowsTheNextPageOfTheKnowledgeBase() throws Exception {
        // CsAgent posts to the port in im.server.port, so the server is started before the
        // knowledge items go in.
        ImServer.start();
        System.setProperty("im.account.userId", "7100");
        // Five items, Q1 to Q5, under ids 1 to 5.
        for (int i = 1; i <= 5; i++) {
            CsAgent.post("/online-customer-service-app/desk/knowledge", "{\"knowledgeId\":" + i + ",\"title\":\"Q" + i + "\"}");
        }
        signIn("7100");

        // The card already shows Q1 to Q3 and asks for page 2 next.
        YmmMsg msg = savedCard("{\"knowledgeList\":[{\"knowledgeId\":1,\"title\":\"Q1\"},{\"knowledgeId\":2,\"title\":\"Q2\"},"
                + "{\"knowledgeId\":3,\"title\":\"Q3\"}],\"nextPageNo\":2,\"showHeader\":true}", "4_9289918188#1");
        CardKnowledgeList card = shownCard(msg);
        RecyclerView list = card.findViewById(R.id.knowledge_list);
        assertEquals(3, list.getAdapter().getItemCount());

        refresh(card, list);
        assertEquals("Q4", title(list, 0));
        // The three shown questions are left out of the five stored, leaving Q4 and Q5: two rows,
        // with Q4 first.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void refreshKeepsTheTransferToAgentEntry() throws Exception {
        ImServer.start();
        System.setProperty("im.account.userId", "7106");
        CsAgent.post("/online-customer-service-app/desk/knowledge", "{\"knowledgeId\":2,\"title\":\"Q2\"}");
        signIn("7106");

        // This card also carries a transService entry, the prompt to talk to an agent.
        YmmMsg msg = savedCard("{\"knowledgeList\":[{\"knowledgeId\":1,\"title\":\"Q1\"}],\"nextPageNo\":2,\"showHeader\":true,"
                + "\"transService\":{\"content\":\"Not helpful? \",\"fontContent\":\"Talk to an agent\",\"highlight\":true}}", "4_9289918188#2");
        CardKnowledgeList card = shownCard(msg);
        RecyclerView list = card.findViewById(R.id.knowledge_list);
        refresh(card, list);
        // Only Q2 is stored on the desk, so after refresh the first row is Q2.
        assertEquals("Q2", title(list, 0));

        // Binding the same message again must keep the transfer entry visible after the card took
        // the new page.
        card.setMsg(msg);
        assertEquals(View.VISIBLE, card.findViewById(R.id.transform_cs).getVisibility());
    }

    @Test
    public void aKnowledgeLinkStaysOpenWhenItsScreenIsRecreated() {
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        FrameLayout parent = new FrameLayout(page.get());
        page.get().setContentView(parent);
        CardKnowledgeDetail card = CardKnowledgeDetail.GENERATOR.generate(LayoutInflater.from(page.get()), parent);
        parent.addView(card.getView());
        YmmCardMsgBody body = new YmmCardMsgBody();
        body.setType("knowledge_detail");
        body.setBodyObj(new Gson().fromJson("{\"knowledgeId\":3,\"title\":\"Fees\",\"link\":\"https://help.test/fees\"}",
                KnowledgeDetailInfo.class));
        YmmMsg msg = YmmMsg.createSendMsg("9289918188");
        msg.setBody(body);
        card.setMsg(msg);
        card.findViewById(R.id.btn_show_more_detail).performClick();
        // Idling the main looper runs the work the click posted there, so showing the dialog
        // finishes before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();

        page.recreate();
        // After recreation the fragment manager rebuilds the dialog from its saved state, found by
        // its tag, and it must still hold the link.
        MBWebViewDialog dialog = (MBWebViewDialog) page.get().getSupportFragmentManager().findFragmentByTag("mbWebViewFragment");
        assertEquals("https://help.test/fees", dialog.getLink());
    }

    private static void signIn(String user) {
        IMManager.INSTANCE.setYmmClient(new YmmIMClient());
        IMManager.INSTANCE.init(org.robolectric.RuntimeEnvironment.getApplication(), new YmmImOptions("ymm", false));
        IMManager.INSTANCE.login(user, "", null);
    }

    /** A knowledge-list card with the given content, saved in the service chat under msgId. */
    private static YmmMsg savedCard(String content, String msgId) {
        YmmCardMsgBody body = new YmmCardMsgBody();
        body.setType("knowledge_list");
        body.setContent(content);
        // The same JSON is set both as the raw content and, parsed into KnowledgeListInfo, as the
        // body object.
        body.setBodyObj(new Gson().fromJson(content, KnowledgeListInfo.class));
        YmmMsg msg = YmmMsg.createSendMsg("9289918188");
        msg.setBody(body);
        msg.setConversationId("4_9289918188");
        msg.setMsgId(msgId);
        // The card is stored in the message store before it is shown, as a card in the chat
        // history would be.
        IMManager.INSTANCE.saveMessage(msg);
        return msg;
    }

    private static CardKnowledgeList shownCard(YmmMsg msg) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        CardKnowledgeList card = CardKnowledgeList.GENERATOR.generate(LayoutInflater.from(activity), parent);
        parent.addView(card.getView());
        card.setMsg(msg);
        // Idling runs the work posted during binding, so the list has laid-out child rows to read.
        shadowOf(Looper.getMainLooper()).idle();
        return card;
    }

    /** Taps refresh and waits until the first row is no longer Q1. */
    private static void refresh(CardKnowledgeList card, RecyclerView list) throws InterruptedException {
        card.findViewById(R.id.refresh_btn).performClick();
        // Polls up to 50 times at 20 ms, about one second. If the row never changes, the loop just
        // ends and the caller's assertions fail.
        for (int i = 0; i < 50 && title(list, 0).equals("Q1"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String title(RecyclerView list, int row) {
        // getChildAt counts the rows attached to the RecyclerView, not adapter positions; row 0 is
        // the first laid-out row.
        return ((TextView) list.getChildAt(row).findViewById(R.id.knowledge_item_title)).getText().toString();
    }
}
