/*
 * Checks that the two call-log activities host the cargo plug-in's pages and pass call-record
 * pushes and the clear button on to them. shown reads the first child TextView of a container,
 * whose text names the hosted page, such as "tabCallLogFragment". cargoTabHeard searches the log
 * under the tag CargoTabFragment, which is how the test sees what that page received. Each
 * activity is set up and the main looper idled before reading containers, so the hosted pages are
 * already attached.
 */
package com.lorvonix.lib.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvonix.biz.maintab.MaintabService;
import com.lorvonix.lib.common_service.push.LCPushService;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.intent.ChatIntentBuilder;
import com.lorvonix.lib.im.manager.CallLogBizManager;
import com.lorvonix.lib.im.ui.easeui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The call-log pages host the cargo plug-in's pages and pass call-record pushes and the clear button
 * on to them.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogPagesTest {

    /**
     * Returns the text of the container's first child, e.g. "tabCallLogFragment" for the call-log
     * container.
     */
    private static String shown(android.app.Activity page, int container) {
        return ((TextView) ((ViewGroup) page.findViewById(container)).getChildAt(0)).getText().toString();
    }

    private static boolean cargoTabHeard(String text) {
        return ShadowLog.getLogsForTag("CargoTabFragment").stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void secondPageShowsTheCallLogAndGetsCallRecordPushes() {
        Intent intent = ChatIntentBuilder.get().CallLogSecondPage(RuntimeEnvironment.getApplication());
        CallLogSecondPageActivity page = Robolectric.buildActivity(CallLogSecondPageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tabCallLogFragment", shown(page, R.id.call_log_fragment));

        // CallLogBizManager must be initialized before the pushes below, so they reach the hosted
        // page.
        CallLogBizManager.INSTANCE.init();
        LCPushService push = ApiManager.getImpl(LCPushService.class);
        // A connect-status push reaches the page as im.onReceiveMessage, with its connectStatus
        // value of 2 visible in the log.
        push.deliver("callrecord-connect-status", "{\"eventType\":1,\"toUid\":\"7\",\"fromUid\":\"8\",\"cargoId\":99,\"connectStatus\":2}");
        assertTrue(cargoTabHeard("onReceiveMessage im.onReceiveMessage"));
        assertTrue(cargoTabHeard("connectStatus=2"));

        // The news-type push's msg text becomes the pop on the cargo chat main tab, read back
        // through MaintabService after the looper runs.
        push.deliver("callrecord-news-type", "{\"msg\":\"2 missed calls\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 missed calls", ApiManager.getImpl(MaintabService.class)
                .getTabPop("com.solnorix.phantom.plugin.ymm.im/CargoChatService", "cargoChatFragment"));
    }

    @Test
    public void mixPageShowsBothTabsAndClearGoesToTheCallLog() {
        // With page set to "cargo", the page opens with the cargo container shown and the clear
        // button hidden.
        Intent intent = ChatIntentBuilder.get().CargoAndCallLogMixedPage(RuntimeEnvironment.getApplication())
                .putExtra("page", "cargo");
        CargoAndCallLogMixPageActivity page = Robolectric.buildActivity(CargoAndCallLogMixPageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tabCallLogFragment", shown(page, R.id.call_log_fragment));
        assertEquals("tabCargoHistoryFragment", shown(page, R.id.cargo_fragment));
        assertEquals(View.VISIBLE, page.findViewById(R.id.cargo_fragment).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_clear_message).getVisibility());

        // Switching to the call-log tab shows its container; the clear button is then clicked and
        // passes im.clearMessage on to the hosted page.
        page.findViewById(R.id.rb_top_tab_call_log).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.call_log_fragment).getVisibility());
        page.findViewById(R.id.tv_clear_message).performClick();
        assertTrue(cargoTabHeard("onReceiveMessage im.clearMessage"));
    }
}
