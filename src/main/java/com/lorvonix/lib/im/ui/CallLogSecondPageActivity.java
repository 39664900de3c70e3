/*
 * Hosts a call-log screen whose content fragment comes from a separately loaded plugin, and
 * forwards chat and call events to it. onCreate registers with EventBus, sets up the close button
 * and then loads the fragment. If the plugin is not yet loaded, this happens asynchronously. Once
 * the fragment is obtained through a cross-plugin service call, it replaces the placeholder
 * container and gets the intent's "ext" string as an argument. Message and call-connect events
 * then reach it through MessageSubscribe while it exists. Every method brackets its body with
 * AppMethodBeat.i/o pairs, and early returns call o themselves.
 */
package com.lorvonix.lib.im.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.githang.statusbar.StatusBarCompat;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.library.proxy.PluginInterceptActivity;
import com.lorvonix.biz.maintab.IMainTabFragment;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.commonword.ChatEventType;
import com.lorvonix.lib.im.manager.CallLogBizManager;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.log.statistics.Ymmlog;
import com.lorvonix.lib.plugin.service.IPluginController;
import com.lorvonix.lib.tracker.service.pub.IContainer;
import com.lorvonix.pulgin.cargo.common.pay.lib.MessageSubscribe;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CallLogSecondPageActivity extends PluginInterceptActivity implements View.OnClickListener, IContainer {
    private static final String TAG = "CallLogSecondPageActivity";
    /**
     * The plugin package, service name and method name are used together: the package is checked
     * or loaded, then the service's method is called to obtain the fragment.
     */
    private static final String PLUGIN_PACKAGE_NAME = "com.solnorix.phantom.plugin.ymm.cargo";
    private static final String SERVICE_NAME = "com.solnorix.phantom.plugin.ymm.cargo/DriverFindCargoService";
    private static final String METHOD_NAME = "tabCallLogFragment";

    private ImageView imgClose;
    /**
     * Stays null until showFragment succeeds, so onResume and both event handlers must tolerate a
     * missing fragment, for example while the plugin is still loading or after a failed load.
     */
    private Fragment mCallLogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(258924);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_log_second_page);
        // Registering before the fragment exists means events can arrive while mCallLogFragment is
        // still null; those events are simply dropped. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        loadCallLogFragment();
        AppMethodBeat.o(258924);
    }

    private void initView() {
        AppMethodBeat.i(258925);
        setStatusBar();
        imgClose = findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);
        AppMethodBeat.o(258925);
    }

    private void loadCallLogFragment() {
        AppMethodBeat.i(258926);
        // When the plugin is already loaded, the fragment is shown synchronously inside onCreate.
        // Otherwise it is shown later from the load callback, after onResume may already have run.
        if (!ApiManager.getImpl(IPluginController.class).hasLoadedPlugin(PLUGIN_PACKAGE_NAME)) {
            ApiManager.getImpl(IPluginController.class).loadPluginAsync(PLUGIN_PACKAGE_NAME, new IPluginController.OnPluginLoadListener() {
                @Override
                public void onLoadFinish(String pluginName) {
                    AppMethodBeat.i(258922);
                    // The listener checks the reported name, so a finish callback for any other
                    // plugin does not show the fragment.
                    if (PLUGIN_PACKAGE_NAME.equals(pluginName)) {
                        showFragment();
                    }
                    AppMethodBeat.o(258922);
                }

                @Override
                public void onLoadFail(String pluginName, String failMsg) {
                    AppMethodBeat.i(258923);
                    // A failed load is only logged, leaving the page with just the close button
                    // and an empty container.
                    Ymmlog.w(TAG, "loadCallLogFragment onLoadFail " + pluginName + failMsg);
                    AppMethodBeat.o(258923);
                }
            });
        } else {
            showFragment();
        }
        AppMethodBeat.o(258926);
    }

    private void showFragment() {
        AppMethodBeat.i(258927);
        try {
            // The converted context is the single argument of the remote call that produces the
            // fragment.
            Context context = ApiManager.getImpl(IPluginController.class).host2PluginContext(this, PLUGIN_PACKAGE_NAME);
            Object object = CommunicationServiceManager.getService(SERVICE_NAME).call(METHOD_NAME, new Object[]{context});
            // If the returned object is not a Fragment, the cast throws. The catch below logs it,
            // and mCallLogFragment keeps its previous value.
            mCallLogFragment = (Fragment) object;
            // The "ext" argument is set only when the intent carries a non-empty value. With a
            // null intent or an empty string, the fragment gets no arguments.
            if (!TextUtils.isEmpty(readExt())) {
                Bundle bundle = new Bundle();
                bundle.putString("ext", readExt());
                mCallLogFragment.setArguments(bundle);
            }
            // commitAllowingStateLoss avoids an exception when the asynchronous load finishes
            // after the activity state has been saved. In that case the transaction may not be
            // restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.call_log_fragment, mCallLogFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            Ymmlog.w(TAG, "loadCallLogFragment onLoadFail " + e.toString());
        }
        AppMethodBeat.o(258927);
    }

    @Override
    protected void onResume() {
        AppMethodBeat.i(258928);
        super.onResume();
        // Visibility is signalled only on resume. If the fragment arrives after the first
        // onResume, it is not told it is visible until the next resume.
        if (mCallLogFragment != null && mCallLogFragment instanceof IMainTabFragment) {
            ((IMainTabFragment) mCallLogFragment).onTabVisible(true);
        }
        AppMethodBeat.o(258928);
    }

    private String readExt() {
        AppMethodBeat.i(258929);
        Intent intent = getIntent();
        // Guards against a missing intent; readExt then returns null, which TextUtils.isEmpty
        // treats as empty.
        if (intent == null) {
            AppMethodBeat.o(258929);
            return null;
        }
        String intentExt = intent.getStringExtra("ext");
        AppMethodBeat.o(258929);
        return intentExt;
    }


    /**
     * 沉浸式状态栏
     */
    private void setStatusBar() {
        AppMethodBeat.i(258930);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        StatusBarCompat.setLightStatusBar(getWindow(), true);
        AppMethodBeat.o(258930);
    }

    /**
     * 获取状态栏颜色
     */
    private int getStatusBarColor() {
        AppMethodBeat.i(258931);
        int alphaColor = Color.parseColor("#ffffff");
        AppMethodBeat.o(258931);
        return alphaColor;
    }

    @Override
    protected void onDestroy() {
        AppMethodBeat.i(258932);
        super.onDestroy();
        // Unregistering here balances the register in onCreate, so the destroyed activity no
        // longer receives events.
        EventBus.getDefault().unregister(this);
        AppMethodBeat.o(258932);
    }

    @Subscribe
    public void onReceiveMsg(ChatEventType.SendOrReceiveMsg message) {
        AppMethodBeat.i(258933);
        // A null event returns early, with its own AppMethodBeat.o call before the return.
        if (message == null) {
            AppMethodBeat.o(258933);
            return;
        }
        Ymmlog.i(TAG, "onReceiveMsg : from = " + message.getFromUid() + "/to=" + message.getToUid());
        Map<String, Object> params = new HashMap<>();
        params.put("msgType", message.getMsgType());
        params.put("content", message.getContent());
        params.put("unReadCount", message.getUnReadCount());
        params.put("unPickPhoneNum", message.getUnPickPhoneNum());
        params.put("toUid", message.getToUid());
        params.put("fromUid", message.getFromUid());
        params.put("cargoId", message.getCargoId());
        params.put("callDuration", message.getCallDuration());
        params.put("callNumberLocation", message.getCallNumberLocation());
        params.put("lastMessageSendTimestamp", message.getLastMessageSendTimestamp());
        params.put("callNumber", message.getCallNumber());
        params.put("outSeqId", message.getOutSeqId());
        params.put("hangUp", message.isHangUp());
        params.put("callerRole", message.getCallerRole());
        params.put("fromCity", message.getFromCity());
        params.put("toCity", message.getToCity());
        params.put("isVirtualContact", message.getIsVirtualContact());
        params.put("callMessage", message.callMessage);
        // Every forwarded message carries isClear "1", whatever the incoming event contains.
        params.put("isClear", "1");
        Ymmlog.i(TAG, "发送消息=> isVirtualContact = " + message.getIsVirtualContact() + " unread " + message.getUnReadCount() + " unPickPhoneNum " + message.getUnPickPhoneNum() + " callMsg " + message.callMessage);
        // Messages with empty content are logged above but never forwarded. Only a fragment
        // implementing MessageSubscribe receives them, under the "im.onReceiveMessage" key.
        if (!TextUtils.isEmpty(message.getContent())) {
            if (mCallLogFragment != null && mCallLogFragment instanceof MessageSubscribe) {
                ((MessageSubscribe) mCallLogFragment).onReceiveMessage("im.onReceiveMessage", params);
            }
        }
        AppMethodBeat.o(258933);
    }

    @Subscribe
    public void onReceiveCallConnect(CallLogBizManager.CallConnectStatusEvent event) {
        AppMethodBeat.i(258934);
        if (event == null) {
            AppMethodBeat.o(258934);
            return;
        }
        Ymmlog.i(TAG, "onReceiveCallConnect = " + event.toParams().toString());
        // Call-connect events use the same "im.onReceiveMessage" key as chat messages, passing the
        // event's own params map without the content check.
        if (mCallLogFragment != null && mCallLogFragment instanceof MessageSubscribe) {
            ((MessageSubscribe) mCallLogFragment).onReceiveMessage("im.onReceiveMessage", event.toParams());
        }
        AppMethodBeat.o(258934);
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(258935);
        // Only the close image is wired to this listener, and it finishes the activity.
        if (v.getId() == R.id.img_close) {
            finish();
        }
        AppMethodBeat.o(258935);
    }

    @Override
    public String getContentPageName() {
        // Fixed page name reported through IContainer for this screen.
        return "new_im_calllog";
    }
}
