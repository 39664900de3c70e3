/*
 * Asks the plug-in's CargoChatService for its "cargoChatFragment" through
 * CommunicationServiceManager, and checks which fragment comes back for the client type in the
 * im.client.type property. Type "2" gives the driver fragment, which hosts the call log and orders
 * and switches between them by tab param. Type "1" gives the consignor fragment with the call log.
 * A blank user id gives a plain Fragment. tearDown clears the type property, so one test's client
 * type does not carry into the next, and a separate test checks that LoadingPluginFragment
 * survives activity recreation.
 */
package com.lorvonix.lib.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorvonix.lib.im.ui.easeui.R;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.plugin.ymm.im.CargoChatService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The host asks the plug-in for its "cargoChatFragment" main tab: a driver gets the cargo plug-in's
 * call log and orders, a shipper its call log.
 */
@RunWith(RobolectricTestRunner.class)
public class CargoChatFragmentTest {

    @After
    public void tearDown() {
        System.clearProperty("im.client.type");
    }

    private Fragment openTab(FragmentActivity activity) throws Exception {
        // The service is registered before each lookup, then fetched by its path name and called
        // with the activity.
        CommunicationServiceManager.registerService(new CargoChatService());
        Fragment tab = (Fragment) CommunicationServiceManager
                .getService("com.solnorix.phantom.plugin.ymm.im/CargoChatService")
                .call("cargoChatFragment", activity);
        // commitNow and an idle main looper make the tab's view and its hosted pages exist before
        // the caller reads them.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    private static String shown(View root, int container) {
        return ((TextView) ((android.view.ViewGroup) root.findViewById(container)).getChildAt(0)).getText().toString();
    }

    @Test
    public void driverTabHostsCallLogAndOrdersAndTabParamPicksOrders() throws Exception {
        System.setProperty("im.client.type", "2");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // The cast itself checks that client type "2" yields the driver fragment.
        CargoConversationFragmentDriver0611 tab = (CargoConversationFragmentDriver0611) openTab(activity);

        View root = tab.getView();
        assertEquals("tabCallLogFragment", shown(root, R.id.flutter_calllog_container));
        assertEquals("tabOrderCallFragment", shown(root, R.id.order_container));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_flutter_calllog_container).getVisibility());

        // tabIndex "1" shows the order container and makes the call-log container INVISIBLE rather
        // than GONE; an empty filterType is accepted. tabIndex "0" switches back.
        tab.setTabParam("{\"filterType\":\"\",\"tabIndex\":\"1\"}");
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_order_container).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.ll_flutter_calllog_container).getVisibility());
        tab.setTabParam("{\"tabIndex\":\"0\"}");
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_flutter_calllog_container).getVisibility());
    }

    @Test
    public void shipperTabHostsTheCallLog() throws Exception {
        System.setProperty("im.client.type", "1");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Fragment tab = openTab(activity);

        assertTrue(tab instanceof CargoConversationFragmentConsignor0611);
        assertEquals("tabCallLogFragment", shown(tab.getView(), R.id.flutter_container));
    }

    @Test
    public void theLoadingPlaceholderIsRestoredWhenTheActivityIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LoadingPluginFragment(controller.get())).commitNow();
        // The fragment manager rebuilds its fragments on recreate, and the test expects a
        // LoadingPluginFragment again at android.R.id.content.
        controller.recreate();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof LoadingPluginFragment);
    }

    @Test
    public void signedOutGetsAnEmptyFragment() throws Exception {
        // Saves the user id and restores it in finally, clearing it if it was unset, so later
        // tests keep their signed-in user.
        String user = System.getProperty("im.account.userId");
        System.setProperty("im.account.userId", "");
        try {
            Fragment tab = openTab(Robolectric.setupActivity(FragmentActivity.class));
            // The exact class is compared, so any subclass, including the driver and consignor
            // fragments, would fail.
            assertEquals(Fragment.class, tab.getClass());
        } finally {
            if (user == null) {
                System.clearProperty("im.account.userId");
            } else {
                System.setProperty("im.account.userId", user);
            }
        }
    }
}
