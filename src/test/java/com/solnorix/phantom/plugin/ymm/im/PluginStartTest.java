/*
 * Checks a start with user 7101 signed in: two text messages from peer 7201 and a backlog of three
 * to-dos are placed on the server before the plug-in starts. The first test confirms the
 * application class, the registered services and the opened session database, then waits for the
 * pulled messages, unread counts and backlog to appear. The second test reads the headers the
 * server recorded for the SDK's own paths and checks the start-up header and the user on each.
 */
package com.solnorix.phantom.plugin.ymm.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorvonix.backend.ImServer;
import com.lorvonix.biz.chat.ChatDataSourceService;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.IMViewServiceImpl;
import com.lorvonix.lib.im.YmmMsgFactory;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.biz.BizOfCommon;
import com.lorvonix.lib.im.db.ConversationDataSource;
import com.lorvonix.lib.im.db.SessionDatabaseManager;
import com.lorvonix.lib.im.service.ChatConversationService;
import com.lorvonix.lib.im.service.ChatHelperService;
import com.lorvonix.lib.im_biz.BizManager;
import com.lorvonix.lib.lib_im_service.IChatConversationService;
import com.lorvonix.lib.lib_im_service.IChatDataSourceService;
import com.lorvonix.lib.lib_im_service.IChatHelpService;
import com.lorvonix.lib.lib_im_service.IMViewService;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.sun.net.httpserver.Headers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A start with a (shipper) user signed in, two messages from a peer and three to-dos
 * waiting on the server; the IM SDK's own requests carry the start-up header and the user.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginStartTest {

    private static final String USER = "7101";
    private static final String PEER = "7201";

    @BeforeClass
    public static void hostBeforeStart() throws Exception {
        HostActs.prepare(USER);
        HostActs.peerSends(PEER, USER, "first");
        HostActs.peerSends(PEER, USER, "second");
        // The shipper has three to-dos waiting.
        ImServer.start().messages().userData().backlog(USER, 1, 3);
    }

    @Test
    public void startRegistersEverythingLogsInAndPullsTheWaitingMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the plug-in's own application class, so the start work it does has
        // already run before this test.
        assertTrue(app instanceof PluginApplication);
        assertTrue(ApiManager.getImpl(IChatHelpService.class) instanceof ChatHelperService);
        assertTrue(ApiManager.getImpl(IChatConversationService.class) instanceof ChatConversationService);
        assertTrue(ApiManager.getImpl(IMViewService.class) instanceof IMViewServiceImpl);
        assertNotNull(CommunicationServiceManager.getService("com.solnorix.phantom.plugin.ymm.im/CargoChatService"));
        assertTrue(SessionDatabaseManager.isInitialized());
        assertTrue(IMManager.INSTANCE.isLoggedInBefore());

        String conversationId = IMManager.INSTANCE.generateConversationId(1, 0L, PEER);
        ChatDataSourceService host = (ChatDataSourceService) ApiManager.getImpl(IChatDataSourceService.class);
        // Two unread means both messages from the peer were pulled; the stored list and the
        // conversation row are checked only after this wait.
        HostActs.await(() -> host.getUnreadMsgCount() == 2);
        List<YmmMsg> stored = IMManager.INSTANCE.getAllMessagesByConversationId(conversationId);
        assertEquals(2, stored.size());
        assertEquals(2, new ConversationDataSource().getConversationInfoById(conversationId).getUnreadCount());
        // The backlog count of three comes from the backlog call in setup with the same user.
        HostActs.await(() -> host.getBacklogAmount() == 3);
        // The message types are registered off the main thread; a pulled text is a text.
        HostActs.await(() -> BizManager.getInstance().getMsgBiz(stored.get(0)) == BizOfCommon.TEXT);
    }

    @Test
    public void theSdksOwnRequestsCarryTheStartUpHeaderAndTheUser() throws Exception {
        ImServer server = ImServer.start();
        // Waiting for a recorded cargo-message/receive request ensures its headers exist before
        // the loop reads them.
        HostActs.await(() -> server.lastHeaders("/ymm-im-app/cargo-message/receive") != null);
        // Sending one text produces the message/send request whose headers are checked below.
        assertEquals("sent", HostActs.send(YmmMsgFactory.createTxtSendMsg("7301", "hi")));
        for (String path : new String[]{"message/send", "message/receive", "cargo-message/receive"}) {
            Headers headers = server.lastHeaders("/ymm-im-app/" + path);
            // The path is passed as the assertion message so a failure names which request lacked
            // the header.
            assertEquals(path, "1", headers.getFirst("IS-SELF-DEVELOPED-SDK"));
            assertEquals(path, USER, headers.getFirst("X-Im-User"));
        }
    }
}
