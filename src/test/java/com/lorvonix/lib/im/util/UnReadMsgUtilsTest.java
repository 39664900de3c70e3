/*
 * Runs the IM client against the local IM server and checks what reaches the session store: a
 * message the user sends, and two messages a peer posts that the client pulls after a push. Each
 * test must call start() first. It starts the server, names the user, installs the client, and
 * initialises and logs in IMManager. It then opens that user's session database and loads its
 * conversations, so the reads below find a ready store.
 */
package com.lorvonix.lib.im.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvonix.backend.ImServer;
import com.lorvonix.biz.chat.ChatDataSourceService;
import com.lorvonix.lib.common_service.push.LCPushService;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.YmmMsgFactory;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.YmmImOptions;
import com.lorvonix.lib.im.db.ConversationDataSource;
import com.lorvonix.lib.im.db.SessionDatabaseManager;
import com.lorvonix.lib.im.loader.ConversationLoader;
import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg;
import com.lorvonix.lib.im.ymm.YmmIMClient;
import com.lorvonix.lib.lib_im_service.IChatDataSourceService;
import com.solnorix.phantom.plugin.ymm.im.HostActs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Messages a peer left on the server are pulled on the long connection's signal and reach the
 * session store as one conversation with its unread count, which the host is given.
 */
@RunWith(RobolectricTestRunner.class)
public class UnReadMsgUtilsTest {
    private String self;
    private String peer;

    /**
     * Shared by all tests in the class and moved on in setUp, so each test gets ids that no
     * earlier test used: the first gets 7001 and 8001, the next 7002 and 8002.
     */
    private static int users;

    @Before
    public void setUp() {
        self = String.valueOf(7001 + users);
        // The post-increment reads the counter before moving it, so the user and the peer share
        // one offset.
        peer = String.valueOf(8001 + users++);
    }

    private void start() throws Exception {
        ImServer.start();
        // The signed-in user is given through this system property, and it is set before IM is
        // initialised and logged in.
        System.setProperty("im.account.userId", self);
        IMManager.INSTANCE.setYmmClient(new YmmIMClient());
        IMManager.INSTANCE.init(RuntimeEnvironment.getApplication(), new YmmImOptions("ymm", true));
        IMManager.INSTANCE.login(self, "", null);
        SessionDatabaseManager.initializeInstance(RuntimeEnvironment.getApplication(), self);
        ConversationLoader.getInstance().loadConversations();
    }

    @Test
    public void aSentMessageBecomesTheLastMessageWithoutUnread() throws Exception {
        start();
        YmmMsg msg = YmmMsgFactory.createTxtSendMsg(peer, "my reply");
        HostActs.send(msg);

        // Type 1 with cargo 0 is the plain chat with the peer, and the sent message is found under
        // that key.
        UnReadMsg.MessageBean session = new ConversationDataSource().getConversationInfoById(
                IMManager.INSTANCE.getConversationId(1, 0, peer));
        assertEquals("my reply", session.getLastMessage());
        assertEquals(0, session.getUnreadCount());
    }

    @Test
    public void pulledMessagesReachSessionAndHostCount() throws Exception {
        start();
        HostActs.peerSends(peer, self, "first");
        HostActs.peerSends(peer, self, "second");
        ApiManager.getImpl(LCPushService.class).deliver("new_im_pull_msg", "");

        ChatDataSourceService host = (ChatDataSourceService) ApiManager.getImpl(IChatDataSourceService.class);
        // Polls for up to about five seconds (100 rounds of 50 ms) and idles the main looper each
        // round, so work the pull posts there gets to run. It stops early once the count reaches
        // two and never fails by itself; the asserts below do that.
        for (int i = 0; i < 100 && host.getUnreadMsgCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<UnReadMsg.MessageBean> sessions = new ConversationDataSource().getAllConversationInfo();
        assertEquals(1, sessions.size());
        assertEquals(peer, sessions.get(0).getFromUid());
        assertEquals(2, sessions.get(0).getUnreadCount());
        // Of the two pulled messages, the later one, "second", becomes the conversation's last
        // message.
        assertEquals("second", sessions.get(0).getLastMessage());
        assertEquals(2, host.getUnreadMsgCount());
    }
}
