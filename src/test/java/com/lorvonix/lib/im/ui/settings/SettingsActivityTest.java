/*
 * Opens SettingsActivity with the intent that ChatIntentBuilder builds for the settings route,
 * against the local ImServer. Before each test, client type 1 and user 5101 are set through system
 * properties, and only the client type is cleared afterwards. Tests wait for the allow-IM row to
 * become visible before reading it. They also flip switches and reopen the page to check
 * persistence, check the row labels, and confirm the clearing dialogs. Each Switch is reached as
 * the first child of its IMSwitchItemLayout.
 */
package com.lorvonix.lib.im.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import com.lorvonix.backend.ImServer;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.YmmImOptions;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.intent.ChatIntentBuilder;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.widget.IMSwitchItemLayout;
import com.lorvonix.lib.im.ymm.YmmIMClient;
import com.lorvonix.lib.lib_im_service.IChatDataSourceService;
import com.lorvonix.lib.lib_im_service.callback.CheckChatIgnoreCallBack;
import com.solnorix.phantom.plugin.ymm.im.HostActs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The IM settings page (route imsettings) of a signed-in shipper.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        ImServer.start();
        System.setProperty("im.client.type", "1");
        System.setProperty("im.account.userId", "5101");
    }

    @After
    public void tearDown() {
        System.clearProperty("im.client.type");
    }

    /** The page as the imsettings route opens it. */
    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class, ChatIntentBuilder.get().setting(RuntimeEnvironment.getApplication()))
                .setup().get();
    }

    private static Switch switchOf(SettingsActivity page, int id) {
        // The cast fails if the Switch is ever not child 0 of the row layout.
        return (Switch) ((IMSwitchItemLayout) page.findViewById(id)).getChildAt(0);
    }

    private static boolean chatIgnoreOpen() {
        // A one-element array lets the anonymous callback hand back its result. If the callback
        // has not run by the time the method returns, the answer is false.
        boolean[] open = new boolean[1];
        ApiManager.getImpl(IChatDataSourceService.class).isShowChatIgnore(new CheckChatIgnoreCallBack() {
            public void OnCheckResult(boolean result) { open[0] = result; }
            public void OnCheckError() { }
        });
        return open[0];
    }

    @Test
    public void switchesAreStoredAndTheAllowImSwitchLivesOnTheServer() throws Exception {
        SettingsActivity page = open();
        Switch allowIm = switchOf(page, R.id.item_allow_im_switch);
        // The allow-IM row is waited for because it becomes visible only after the page has loaded
        // its state.
        HostActs.await(() -> page.findViewById(R.id.item_allow_im_switch).getVisibility() == View.VISIBLE);
        assertTrue(allowIm.isChecked());

        boolean ignoring = chatIgnoreOpen();
        // Setting the opposite of the current value proves that the switch writes through,
        // whichever state it started in.
        switchOf(page, R.id.item_message_switch).setChecked(!ignoring);
        assertEquals(!ignoring, chatIgnoreOpen());

        allowIm.setChecked(false);
        // The sleep gives background work time to finish, and idling the main looper then runs
        // whatever it posted, before a fresh page is opened.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        SettingsActivity reopened = open();
        HostActs.await(() -> reopened.findViewById(R.id.item_allow_im_switch).getVisibility() == View.VISIBLE);
        // A newly built page must read the unchecked state back.
        assertFalse(switchOf(reopened, R.id.item_allow_im_switch).isChecked());
    }

    @Test
    public void eachSwitchRowNamesItsSetting() throws Exception {
        SettingsActivity page = open();
        HostActs.await(() -> page.findViewById(R.id.item_allow_im_switch).getVisibility() == View.VISIBLE);
        assertEquals("忽略聊天消息", switchOf(page, R.id.item_message_switch).getText().toString());
        assertEquals("允许司机发起聊天", switchOf(page, R.id.item_allow_im_switch).getText().toString());
    }

    @Test
    public void clearingChatHistoryEmptiesTheLocalMessages() throws Exception {
        // The client is set, initialised and logged in as 5101 so the saved message lands in
        // conversation 5102.
        IMManager.INSTANCE.setYmmClient(new YmmIMClient());
        IMManager.INSTANCE.init(RuntimeEnvironment.getApplication(), new YmmImOptions("ymm", true));
        IMManager.INSTANCE.login("5101", "", null);
        YmmMsg msg = YmmMsg.createTxtSendMsg("5102", "hello");
        msg.setFrom("5101");
        IMManager.INSTANCE.saveMessage(msg);
        // Exactly one local message must exist before clearing.
        assertEquals(1, IMManager.INSTANCE.getAllMessagesByConversationId("5102").size());

        SettingsActivity page = open();
        page.findViewById(R.id.clear_notification_message).performClick();
        confirm();
        // Clearing notification messages confirms with a toast, which is the first of the two
        // counted below.
        assertEquals("数据已清空", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.clear_chat_history).performClick();
        confirm();
        HostActs.await(() -> IMManager.INSTANCE.getAllMessagesByConversationId("5102").isEmpty());
        // Two toasts in total means clearing the history showed its own toast after the first one.
        HostActs.await(() -> ShadowToast.shownToastCount() == 2);
    }

    /**
     * Presses the positive button on the latest dialog, then idles the main looper so the click's
     * posted work runs before the caller checks results.
     */
    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
