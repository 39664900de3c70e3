/*
 * Checks a start with no user signed in: the services, the im module and the Phantom service are
 * still registered, but no database file is created and IM reports never having logged in.
 */
package com.solnorix.phantom.plugin.ymm.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.service.ChatHelperService;
import com.lorvonix.lib.lib_im_service.IChatHelpService;
import com.mb.framework.MBModule;
import com.solnorix.phantom.communication.CommunicationServiceManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A start with nobody signed in: everything is registered and no database is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedOutStartTest {

    @BeforeClass
    public static void hostBeforeStart() throws Exception {
        // HostActs.prepare is given no user id, so the plug-in starts signed out.
        HostActs.prepare("");
    }

    @AfterClass
    public static void hostAfter() {
        // The user id system property is JVM-wide, so clearing it stops this class's value from
        // reaching classes that run later in the same JVM.
        System.clearProperty("im.account.userId");
    }

    @Test
    public void startRegistersEverythingAndOpensNoDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ApiManager.getImpl(IChatHelpService.class) instanceof ChatHelperService);
        assertNotNull(MBModule.find("im"));
        // databaseList lists database files on disk, so zero means nothing was opened or created.
        assertEquals(0, app.databaseList().length);
        assertFalse(IMManager.INSTANCE.isLoggedInBefore());
        assertNotNull(CommunicationServiceManager.getService("com.solnorix.phantom.plugin.ymm.im/CargoChatService"));
    }
}
