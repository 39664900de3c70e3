/*
 * Checks that the clearing steps run at logout wipe one user's session rows, pulled-data flag and
 * chat files, and that the conversation list can be rebuilt afterwards. The first test needs a
 * fixed order: it starts the server, initializes and logs in through IMManager, and opens the
 * session database for the user. Only then does it load conversations and receive one message from
 * the peer. It then runs the clear steps and reloads through ConversationLoader. The second test
 * checks that reinitializing SessionDatabaseManager for another user while a database is still
 * open yields the new user's file.
 */
package com.lorvonix.lib.im.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvonix.backend.ImServer;
import com.lorvonix.lib.common_service.push.LCPushService;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.YmmImOptions;
import com.lorvonix.lib.im.config.IMCookies;
import com.lorvonix.lib.im.loader.ConversationLoader;
import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg;
import com.lorvonix.lib.im.util.IMFileUtil;
import com.lorvonix.lib.im.ymm.YmmIMClient;
import com.solnorix.phantom.plugin.ymm.im.HostActs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * A logout's clearing (the steps of PluginApplication.clearCache) leaves no session rows,
 * pulled-data flag or chat files; the next login's ConversationLoader rebuilds the conversations
 * from the messages the IM store keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutClearTest {

    @Test
    public void logoutWipesTheUserCacheAndLoginRebuildsConversations() throws Exception {
        ImServer.start();
        String self = "5901";
        String peer = "6901";
        // The property holds the signed-in user id; CargoChatFragmentTest blanks it to stand for a
        // signed-out user.
        System.setProperty("im.account.userId", self);
        IMManager.INSTANCE.setYmmClient(new YmmIMClient());
        IMManager.INSTANCE.init(RuntimeEnvironment.getApplication(), new YmmImOptions("ymm", true));
        IMManager.INSTANCE.login(self, "", null);
        // The session store is keyed by user, so ConversationDataSource below reads and writes the
        // rows of user 5901.
        SessionDatabaseManager.initializeInstance(RuntimeEnvironment.getApplication(), self);
        ConversationLoader.getInstance().loadConversations();
        ConversationDataSource dataSource = new ConversationDataSource();
        HostActs.peerSends(peer, self, "hi");
        // The pull push makes the client fetch the peer's "hi" and turn it into a conversation
        // row.
        ApiManager.getImpl(LCPushService.class).deliver("new_im_pull_msg", "");
        // Polls at most 100 rounds, 50 ms apart, which is about 5 seconds, and idles the main
        // looper each round so work posted there can run. The loop stops early once a conversation
        // row exists.
        for (int i = 0; i < 100 && dataSource.getAllConversationInfo().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A file in the user's voice folder, so the clear can be seen to delete user data on disk.
        File voice = new File(IMFileUtil.INSTANCE.getVoicePath(), "a.amr");
        assertTrue(voice.createNewFile());
        // The pull has set the pulled-data flag, so the later false result shows the clear reset
        // it.
        assertTrue(IMCookies.getChatDataStatus(self));

        // The logout steps in the same order; the file clear reads the app key and current user id
        // from IMManager, which must still be set at this point.
        IMCookies.clearInseqId();
        IMCookies.clearChatDataStatus();
        IMCookies.cleanContactEachOther();
        dataSource.clearAllConversation();
        IMFileUtil.INSTANCE.clearUserLocalData(IMManager.INSTANCE.getAppKey(), IMManager.INSTANCE.getCurrentUserId(),
                RuntimeEnvironment.getApplication());

        assertTrue(dataSource.getAllConversationInfo().isEmpty());
        assertFalse(IMCookies.getChatDataStatus(self));
        assertFalse(voice.exists());

        // The clear left the IM message store alone, so reloading rebuilds one conversation with
        // the peer, one unread message and "hi" as the last text.
        ConversationLoader.getInstance().loadConversations();
        List<UnReadMsg.MessageBean> rebuilt = dataSource.getAllConversationInfo();
        assertEquals(1, rebuilt.size());
        assertEquals(peer, rebuilt.get(0).getFromUid());
        assertEquals(1, rebuilt.get(0).getUnreadCount());
        assertEquals("hi", rebuilt.get(0).getLastMessage());
    }

    @Test
    public void otherUserWhileDatabaseIsOpenGetsOwnFile() {
        // The database for 5902 is opened and left open before reinitializing for 5903; the two
        // closes balance the two opens.
        SessionDatabaseManager.initializeInstance(RuntimeEnvironment.getApplication(), "5902");
        SessionDatabaseManager.getInstance().openDatabase();
        SessionDatabaseManager.initializeInstance(RuntimeEnvironment.getApplication(), "5903");
        String path = SessionDatabaseManager.getInstance().openDatabase().getPath();
        SessionDatabaseManager.getInstance().closeDatabase();
        SessionDatabaseManager.getInstance().closeDatabase();
        // The open path must be the file of 5903, so reinitializing while a database is open must
        // not keep serving the old user's file.
        assertTrue(path.endsWith(SessionDatabaseHelper.getDbName("5903")));
    }
}
