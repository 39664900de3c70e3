package com.lorvonix.lib.im.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvonix.backend.ImServer;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.YmmImOptions;
import com.lorvonix.lib.im.config.IMCookies;
import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg;
import com.lorvonix.lib.im.util.IMFileUtil;
import com.lorvonix.lib.im.ymm.YmmIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * J2: what a logout clears (the steps of PluginApplication.clearCache) is gone afterwards: the
 * session rows, the pulled-data flag and the user's chat files.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutClearTest {

    @Test
    public void logoutWipesSessionRowsFlagsAndFiles() throws Exception {
        ImServer.start();
        String self = "5901";
        System.setProperty("im.account.userId", self);
        IMManager.INSTANCE.setYmmClient(new YmmIMClient());
        IMManager.INSTANCE.init(RuntimeEnvironment.getApplication(), new YmmImOptions("ymm", true));
        IMManager.INSTANCE.login(self, "", null);
        SessionDatabaseManager.initializeInstance(RuntimeEnvironment.getApplication(), self);

        ConversationDataSource dataSource = new ConversationDataSource();
        UnReadMsg.MessageBean peer = new UnReadMsg.MessageBean("6901", 2, "hi", 1000L);
        peer.setFromUid("6901");
        peer.setFromUname("Peer");
        dataSource.initConversation(peer);
        IMCookies.setChatDataStatus(self, true);
        File voice = new File(IMFileUtil.INSTANCE.getVoicePath(), "a.amr");
        assertTrue(voice.createNewFile());
        assertEquals(2, dataSource.getAllConversationInfo().get(0).getUnreadCount());

        IMCookies.clearInseqId();
        IMCookies.clearChatDataStatus();
        IMCookies.cleanContactEachOther();
        dataSource.clearAllConversation();
        IMFileUtil.INSTANCE.clearUserLocalData(IMManager.INSTANCE.getAppKey(), IMManager.INSTANCE.getCurrentUserId(),
                RuntimeEnvironment.getApplication());

        assertTrue(dataSource.getAllConversationInfo().isEmpty());
        assertFalse(IMCookies.getChatDataStatus(self));
        assertFalse(voice.exists());
    }
}
