package com.lorvonix.lib.im.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvonix.backend.ImServer;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.YmmImOptions;
import com.lorvonix.lib.im.base.bean.msg.YmmCommonTxtMsgBody;
import com.lorvonix.lib.im.biz.BizOfCommon;
import com.lorvonix.lib.im.router.ChatIntentBuilderKt;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ymm.YmmIMClient;
import com.lorvonix.lib.im_biz.BizFilters;
import com.lorvonix.lib.im_biz.BizManager;
import com.solnorix.phantom.library.proxy.PluginInterceptApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The chat screen for signed-in user A with peer B, opened with the intent the router builds,
 * against the IM server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginInterceptApplication.class)
public class NewChatActivityTest {
    private static int users;

    private ImServer server;
    private long a;
    private long b;

    @Before
    public void setUp() throws Exception {
        server = ImServer.start();
        a = 5000 + ++users;
        b = 6000 + users;
        System.setProperty("im.account.userId", String.valueOf(a));
        server.chatPages().user(b, "Driver B", "", "13800000000");
        IMManager.INSTANCE.setYmmClient(new YmmIMClient());
        IMManager.INSTANCE.init(RuntimeEnvironment.getApplication(), new YmmImOptions("ymm", true));
        IMManager.INSTANCE.login(String.valueOf(a), "", null);
        BizManager.getInstance().addMsgBiz(BizOfCommon.TEXT, BizFilters.body(1, YmmCommonTxtMsgBody.class));
    }

    private NewChatActivity open(Intent intent) {
        ActivityController<NewChatActivity> controller = Robolectric.buildActivity(NewChatActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    private static void settle() {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void chatRouteShowsPeerNameAndInputPanel() {
        NewChatActivity activity = open(ChatIntentBuilderKt.createNormalChat(RuntimeEnvironment.getApplication(), b, 0));
        assertEquals("Driver B", ((TextView) activity.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.primaryInputPanel).getVisibility());
    }
}
