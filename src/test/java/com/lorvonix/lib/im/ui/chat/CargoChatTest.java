/*
 * Exercises cargo-linked chats for user 8171, whose history is put on the server once before any
 * test runs. hostBeforeStart registers peer profiles, sets the user id and logs the IM client out.
 * It then has peers send cargo messages straight to the server. The tests open chat screens by
 * route URI or through the cargo conversation fragment, and wait for the results of asynchronous
 * pulls. The setup is static and shared, so all tests read the same conversations, and the badge
 * test lowers the unread count of peer 8723.
 */
package com.lorvonix.lib.im.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvonix.backend.ImServer;
import com.lorvonix.lib.commonbusiness.merge.bean.UserId;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.db.ConversationDataSource;
import com.lorvonix.lib.im.sdk.IMChatClient;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.lib_im_service.IChatConversationService;
import com.lorvonix.lib.lib_im_service.data.CargoInfoChatData;
import com.lorvonix.lib.xavier.XRouter;
import com.solnorix.phantom.plugin.ymm.im.HostActs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Chats about a cargo: the plug-in starts for user 8171, whom peers wrote about
 * their cargo before, and the chats are opened by route and the host's cargo page.
 */
@RunWith(RobolectricTestRunner.class)
public class CargoChatTest {
    /**
     * Signed-in user for every test; it is also the receiver of most of the seeded history.
     */
    private static final String USER = "8171";

    @BeforeClass
    public static void hostBeforeStart() throws Exception {
        // Profiles are registered for 8772, 8723 and 8724 only. Chat screens wait for the peer
        // profile before showing the message list.
        ImServer server = ImServer.start();
        for (long peer : new long[]{8772, 8723, 8724}) {
            server.chatPages().user(peer, "司机" + peer, "", "13800000000");
        }
        System.setProperty("im.account.userId", USER);
        IMChatClient.getInstance().logout(true, null);
        // Two messages from 8723 about cargo 6611, so that conversation should reach an unread
        // count of 2.
        HostActs.peerSendsAboutCargo("8723", USER, 6611, "还在吗");
        HostActs.peerSendsAboutCargo("8723", USER, 6611, "明天装货");
        // Sent by the user from another device; the peer has not read it.
        HostActs.peerSendsAboutCargo(USER, "8724", 6612, "我到了");
        // Two different peers write about cargo 4477. These are the two rows the cargo
        // conversation fragment test expects.
        HostActs.peerSendsAboutCargo("8725", USER, 4477, "这车还在吗");
        HostActs.peerSendsAboutCargo("8726", USER, 4477, "能便宜点吗");
    }

    /**
     * Builds the activity from the intent XRouter resolves for the URI, so every test goes through
     * route parsing.
     */
    private static NewChatActivity open(String uri) throws Exception {
        NewChatActivity activity = Robolectric.buildActivity(NewChatActivity.class,
                XRouter.intentFor(RuntimeEnvironment.getApplication(), Uri.parse(uri))).setup().get();
        // The chat fragment comes once the peer's profile is in.
        HostActs.await(() -> activity.findViewById(R.id.messageList) != null);
        return activity;
    }

    @Test
    public void textSentInAChatOpenedAboutACargoIsListedWithItsState() throws Exception {
        // Peer 8772 has no earlier messages. This route spells its parameters user_id and cargoID,
        // while the cargo-chat route below uses userid and cargoid.
        NewChatActivity activity = open("ymm://im/chat?user_id=8772&cargoID=4455");
        ((EditText) activity.findViewById(R.id.etInput)).setText("reply");
        activity.findViewById(R.id.btnSend).performClick();

        View list = activity.findViewById(R.id.messageList);
        HostActs.await(() -> NewChatActivityTest.findText(list, "reply") != null);
        // The unread label shows that the text was accepted as sent, and 8772 never reads it.
        assertNotNull(NewChatActivityTest.findText(list, activity.getString(R.string.msg_state_unread)));
    }

    @Test
    public void openingACargoChatClearsItsBadgeInTheLists() throws Exception {
        ConversationDataSource store = new ConversationDataSource();
        // Waits until the pull has stored both messages from 8723. Without this, a zero count
        // after opening would prove nothing.
        HostActs.await(() -> store.getConversationInfoById("8723") != null
                && store.getConversationInfoById("8723").getUnreadCount() == 2);
        // The route names the signed-in user as driverUserId and 8723 as the peer.
        open("ymm://im/cargo-chat?userid=8723&driverUserId=" + USER + "&cargoid=6611");

        HostActs.await(() -> store.getConversationInfoById("8723").getUnreadCount() == 0);
        // The per-cargo counts are keyed by a long, so the lookup uses 6611L. An int literal would
        // box to Integer and find no entry.
        assertEquals(0, (int) store.getGoodsUnreadCountByConversatinId("8723").get(6611L));
    }

    @Test
    public void ownMessageFromHistoryShowsUnreadUntilThePeerReadsIt() throws Exception {
        // Here driverUserId is the peer 8724 itself, which opens the chat with 8724 about cargo
        // 6612.
        NewChatActivity activity = open("ymm://im/cargo-chat?userid=8724&driverUserId=8724&cargoid=6612");

        View list = activity.findViewById(R.id.messageList);
        HostActs.await(() -> NewChatActivityTest.findText(list, "我到了") != null);
        // The message sent from another device is listed with the unread label.
        assertNotNull(NewChatActivityTest.findText(list, activity.getString(R.string.msg_state_unread)));
        // No read label may appear, since 8724 has not read the message.
        assertNull(NewChatActivityTest.findText(list, activity.getString(R.string.msg_state_read)));
    }

    @Test
    public void cargoConversationFragmentShowsEachChatsLastMessage() throws Exception {
        // Waits until the message from 8726 is stored, so both rows for cargo 4477 can exist.
        HostActs.await(() -> new ConversationDataSource().getConversationInfoById("8726") != null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Gets the service through ApiManager. The cargo data names the signed-in user and cargo
        // 4477.
        Fragment fragment = ApiManager.getImpl(IChatConversationService.class)
                .getCargoConversationFragment(activity, new CargoInfoChatData(new UserId(Long.parseLong(USER)), 4477));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView list = fragment.requireView().findViewById(R.id.rv_message_list);
        // Two rows, for peers 8725 and 8726.
        HostActs.await(() -> list.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Each row must show its last message and hide the send-error mark, because none of
            // these messages failed.
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.tv_message).getVisibility());
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.ll_send_error).getVisibility());
        }
    }
}
