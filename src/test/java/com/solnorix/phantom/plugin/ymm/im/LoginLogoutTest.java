/*
 * Checks that a logout sent by the host clears the signed-in user's IM data, and that a later
 * login rebuilds it. Setup signs in user 7102 and has peer 7202 send one message. The test then
 * waits for that conversation, plants a voice file, and sends a logout followed by a login,
 * reading IMManager, ConversationDataSource and the file system after each.
 */
package com.solnorix.phantom.plugin.ymm.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorvonix.lib.account.AccountStateReceiver;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.db.ConversationDataSource;
import com.lorvonix.lib.im.util.IMFileUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The host's logout wipes the user's conversations and files and logs IM out; a later login
 * rebuilds the conversations from the stored messages.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginLogoutTest {

    private static final String USER = "7102";
    private static final String PEER = "7202";

    @BeforeClass
    public static void hostBeforeStart() throws Exception {
        HostActs.prepare(USER);
        // The message is put in place before the plug-in starts, so the start's pull creates the
        // conversation the test later expects to see wiped and rebuilt.
        HostActs.peerSends(PEER, USER, "hello");
    }

    @Test
    public void logoutWipesTheCacheAndLoginRebuilds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String conversationId = IMManager.INSTANCE.generateConversationId(1, 0L, PEER);
        // The conversation row must exist before logout; otherwise an empty table afterwards would
        // prove nothing.
        HostActs.await(() -> new ConversationDataSource().getConversationInfoById(conversationId) != null);
        File voice = new File(IMFileUtil.INSTANCE.getVoicePath(), "a.amr");
        // createNewFile returns true only when the file did not exist yet, so the voice folder is
        // confirmed writable and the file is new.
        assertTrue(voice.createNewFile());

        AccountStateReceiver.sendLogout(app, 0);
        HostActs.idle();
        assertFalse(IMManager.INSTANCE.isLoggedInBefore());
        // Logout must leave no conversation rows at all, not just none for this peer.
        assertTrue(new ConversationDataSource().getAllConversationInfo().isEmpty());
        assertFalse(voice.exists());

        // The user id is supplied again through the im.account.userId system property before the
        // login broadcast.
        System.setProperty("im.account.userId", USER);
        AccountStateReceiver.sendLogin(app, 0);
        HostActs.idle();
        assertTrue(IMManager.INSTANCE.isLoggedInBefore());
        // The single "hello" from the peer counts as one unread message once login has rebuilt the
        // conversation from the stored messages.
        assertEquals(1, new ConversationDataSource().getConversationInfoById(conversationId).getUnreadCount());
    }
}
