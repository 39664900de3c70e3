/*
 * Hosts a two-tab page whose tab contents are fragments obtained from a separately loaded plugin,
 * and forwards IM and call events to one of those fragments. onCreate registers with EventBus,
 * builds the page-view tracker, wires the close button, radio group and clear button, picks the
 * starting tab from the intent, and then loads the plugin, asynchronously if it is not loaded yet.
 * Switching tabs only toggles the visibility of two containers; each fragment is created once per
 * plugin load and placed in its container. The ext intent extra is stored in initData and later
 * becomes arguments for both fragments, so initData must run before loadFragmentWithPlugin.
 * Message and call-status events reach the call-log fragment only through its MessageSubscribe
 * interface, and they are dropped while that fragment is null.
 */
package com.lorvonix.lib.im.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.githang.statusbar.StatusBarCompat;
import com.mb.framework.MBModule;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.library.proxy.PluginInterceptActivity;
import com.lorvonix.lib.commonbusiness.ymmbase.statistics.builder.CommonLogBuilder;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.commonword.ChatEventType;
import com.lorvonix.lib.im.manager.CallLogBizManager;
import com.lorvonix.lib.im.ui.calllog.TrackerPageView;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.log.statistics.Ymmlog;
import com.lorvonix.lib.plugin.service.IPluginController;
import com.lorvonix.lib.tracker.service.pub.IModule;
import com.lorvonix.lib.tracker.service.pub.IPage;
import com.lorvonix.lib.tracker.service.pub.SpmUtil;
import com.lorvonix.lib.tracker.service.tracker.model.TrackerModuleInfo;
import com.lorvonix.pulgin.cargo.common.pay.lib.MessageSubscribe;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 货源工作台（历史货源 最近联系人）
 */
public class CargoAndCallLogMixPageActivity extends PluginInterceptActivity implements View.OnClickListener, IModule, IPage {

    private static final String TAG = "CargoAndCallLogMixPageActivity";
    // 历史货源tab
    private static final String TAB_CARGO = "cargo";
    // 最近联系tab
    private static final String TAB_CALL_LOG = "calllog";
    /**
     * Plugin that supplies both fragments; loadFragmentWithPlugin checks and loads it by this
     * name, and onLoadFinish compares the reported plugin ID against it.
     */
    private static final String PLUGIN_PACKAGE_NAME = "com.solnorix.phantom.plugin.ymm.cargo";
    /**
     * Method names passed to the plugin service's call() to obtain the history-cargo fragment and
     * the recent-contacts fragment respectively.
     */
    private static final String CARGO_METHOD_NAME = "tabCargoHistoryFragment";
    private static final String CALL_LOG_METHOD_NAME = "tabCallLogFragment";
    /**
     * Service looked up through CommunicationServiceManager; both fragment calls go to this one
     * service.
     */
    private static final String SERVICE_NAME = "com.solnorix.phantom.plugin.ymm.cargo/DriverFindCargoService";

    private ImageView imgClose;
    private TextView tvClearMessage;
    private RadioGroup radioGroup;
    private TrackerPageView trackerPageView;

    /**
     * Fragments returned by the plugin; they stay null until loading succeeds, and every use of
     * mCallLogFragment checks for null and for MessageSubscribe first.
     */
    private Fragment mCargoFragment;
    private Fragment mCallLogFragment;

    // 默认显示最近联系人页面
    private String defaultPage = TAB_CALL_LOG;
    /**
     * Raw ext extra from the launching intent, possibly null; the cargo fragment receives it
     * unchanged when non-empty, while the call-log fragment receives it merged with pageSource.
     */
    private String ext;
    // Set while initData selects the default tab, so that selection is not logged as a tap.
    private boolean initializingTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(258941);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cargo_call_log_mix_page);
        // Registered before the fragments exist, so events arriving before the plugin loads are
        // ignored by the handlers because mCallLogFragment is still null; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        // The tracker page view built here drives the PV logging in onResume and onPause.
        trackerPageView = new TrackerPageView(MBModule.of(this).tracker(this));
        // Order matters: initView must create radioGroup and its listener before initData calls
        // check() on it, and initData must store ext before loadFragmentWithPlugin builds the
        // fragment arguments.
        initView();
        initData();
        loadFragmentWithPlugin();
        AppMethodBeat.o(258941);
    }

    private void initView() {
        AppMethodBeat.i(258942);
        setStatusBar();
        imgClose = findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);
        radioGroup = findViewById(R.id.radio_group);
        tvClearMessage = findViewById(R.id.tv_clear_message);

        // Any checked ID other than the call-log button is treated as the cargo tab; each branch
        // logs a tap under the historylogs_cargolist page, except while initData is selecting the
        // tab, and then toggles the containers.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppMethodBeat.i(258937);
                if (checkedId == R.id.rb_top_tab_call_log) {
                    // 上报最近联系tab点击点位
                    if (!initializingTab) {
                        YmmLogger.commonLog()
                                .page("historylogs_cargolist")
                                .elementId("recently_calling_tab_click")
                                .param("spm", SpmUtil.spm("historylogs_cargolist", "recently_calling_tab", "recently_calling_tab_click"))
                                .tap()
                                .enqueue();
                    }
                    // 最近联系
                    showCallLogView();
                } else {
                    // 上报历史货源tab点击点位
                    if (!initializingTab) {
                        YmmLogger.commonLog()
                                .page("historylogs_cargolist")
                                .elementId("history_tab_click")
                                .param("spm", SpmUtil.spm("historylogs_cargolist", "recently_view_tab", "history_tab_click"))
                                .tap()
                                .enqueue();
                    }
                    // 历史货源
                    showCargoView();
                }
                AppMethodBeat.o(258937);
            }
        });

        // Clearing is delegated to the plugin fragment as an im.clearMessage message with an empty
        // map; if the fragment is not loaded or does not implement MessageSubscribe, the tap does
        // nothing and is not logged.
        tvClearMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(258938);
                // 清空历史消息
                if (mCallLogFragment != null && mCallLogFragment instanceof MessageSubscribe) {
                    // 上报清空点击点位
                    YmmLogger.commonLog()
                            .page("historylogs_cargolist")
                            .elementId("clean_click")
                            .param("spm", SpmUtil.spm("historylogs_cargolist", "recently_calling_tab", "clean_click"))
                            .tap()
                            .enqueue();

                    ((MessageSubscribe) mCallLogFragment).onReceiveMessage("im.clearMessage", new HashMap<>());
                }
                AppMethodBeat.o(258938);

            }
        });
        AppMethodBeat.o(258942);
    }

    private void initData() {
        AppMethodBeat.i(258943);
        Intent intent = getIntent();
        if (intent != null) {
            String intentPage = intent.getStringExtra("page");
            // Only the two known tab names are accepted: for example page=cargo opens the cargo
            // tab, while a missing extra or page=foo keeps the calllog default.
            if (!TextUtils.isEmpty(intentPage) && (TAB_CALL_LOG.equals(intentPage) || TAB_CARGO.equals(intentPage))) {
                defaultPage = intentPage;
            }
            // Stored even when null; showCallLogFragment then falls back to an empty JSON object,
            // and showCargoFragment sets no arguments.
            this.ext = intent.getStringExtra("ext");
        }
        // check() fires the listener set in initView, which switches views; its click log is
        // skipped while initializingTab is set. The explicit show call below then runs the same switch again.
        initializingTab = true;
        radioGroup.check(TAB_CALL_LOG.equals(defaultPage) ? R.id.rb_top_tab_call_log : R.id.rb_top_tab_cargo);
        initializingTab = false;
        if (TAB_CALL_LOG.equals(defaultPage)) {
            showCallLogView();
        } else {
            showCargoView();
        }
        AppMethodBeat.o(258943);
    }

    /**
     * 当用户需要对一个新的 Activity 页面进行 PV 日志记录时，
     * 需要在 onResume() 方法中调用 onResumePV() 方法。
     */
    @Override
    protected void onResume() {
        AppMethodBeat.i(258944);
        super.onResume();
        trackerPageView.isVisibleToUser = true;
        if (trackerPageView != null) {
            trackerPageView.onResumePV();
        }
        AppMethodBeat.o(258944);
    }

    /**
     * 当用户需要对一个新的 Activity 页面进行 PV_DURATION 日志记录时，
     * 需要在 onPause() 方法中调用 onPausePVDuration() 方法。
     */
    @Override
    protected void onPause() {
        AppMethodBeat.i(258945);
        super.onPause();
        if (trackerPageView != null) {
            trackerPageView.onPausePVDuration();
        }
        AppMethodBeat.o(258945);
    }

    /**
     * 最近联系视图
     */
    private void showCallLogView() {
        AppMethodBeat.i(258946);
        // Only visibility changes here, so both fragments stay attached; the clear button is shown
        // only with the call-log tab because it acts on that fragment.
        findViewById(R.id.call_log_fragment).setVisibility(View.VISIBLE);
        tvClearMessage.setVisibility(View.VISIBLE);
        findViewById(R.id.cargo_fragment).setVisibility(View.GONE);
        AppMethodBeat.o(258946);
    }

    /**
     * 历史货源视图
     */
    private void showCargoView() {
        AppMethodBeat.i(258947);
        findViewById(R.id.call_log_fragment).setVisibility(View.GONE);
        tvClearMessage.setVisibility(View.GONE);
        findViewById(R.id.cargo_fragment).setVisibility(View.VISIBLE);
        AppMethodBeat.o(258947);
    }

    private void loadFragmentWithPlugin() {
        AppMethodBeat.i(258948);
        // When the plugin is already loaded, the fragments are created synchronously within
        // onCreate; otherwise they are created in the listener callback, which can run later.
        if (!ApiManager.getImpl(IPluginController.class).hasLoadedPlugin(PLUGIN_PACKAGE_NAME)) {
            ApiManager.getImpl(IPluginController.class).loadPluginAsync(PLUGIN_PACKAGE_NAME, new IPluginController.OnPluginLoadListener() {
                @Override
                public void onLoadFinish(String pluginID) {
                    AppMethodBeat.i(258939);
                    // Finish callbacks for other plugin IDs are ignored.
                    if (PLUGIN_PACKAGE_NAME.equals(pluginID)) {
                        loadFragment();
                    }
                    AppMethodBeat.o(258939);

                }

                @Override
                public void onLoadFail(String pluginID, String reason) {
                    AppMethodBeat.i(258940);
                    // Failure is only logged; both containers stay empty and both fragment fields
                    // stay null, so the clear button and the event handlers do nothing.
                    Ymmlog.w(TAG, "loadCallLogFragment onLoadFail " + pluginID + reason);
                    AppMethodBeat.o(258940);

                }
            });
        } else {
            loadFragment();
        }
        AppMethodBeat.o(258948);
    }

    /**
     * 访问插件中的fragment获取并显示
     */
    private void loadFragment() {
        AppMethodBeat.i(258949);
        // Each show method catches its own exceptions, so a failure while creating the call-log
        // fragment does not stop the cargo fragment from loading.
        showCallLogFragment();
        showCargoFragment();
        AppMethodBeat.o(258949);
    }

    private void showCallLogFragment() {
        AppMethodBeat.i(258950);
        try {
            Context pluginContext = ApiManager.getImpl(IPluginController.class).host2PluginContext(this, PLUGIN_PACKAGE_NAME);
            mCallLogFragment = (Fragment) CommunicationServiceManager.getService(SERVICE_NAME).call(CALL_LOG_METHOD_NAME, pluginContext);
            Bundle args = new Bundle();
            JSONObject extJson = null;
            try {
                // new JSONObject throws for a null or non-JSON ext, which is logged and replaced
                // by an empty object below; for example ext {"a":1} becomes
                // {"a":1,"pageSource":3}, and a null ext becomes {"pageSource":3}.
                extJson = new JSONObject(this.ext);
            } catch (Exception e) {
                Ymmlog.w(TAG, "callLog read ext error for :" + e.toString());
            }
            if (extJson == null) {
                extJson = new JSONObject();
            }
            // Overwrites any pageSource value already present in ext.
            extJson.put("pageSource", 3);
            args.putString("ext", extJson.toString());
            mCallLogFragment.setArguments(args);
            // commitAllowingStateLoss lets the transaction commit without throwing even if the
            // activity's state has already been saved, which can happen when the plugin load
            // callback arrives late.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.call_log_fragment, mCallLogFragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            Ymmlog.w(TAG, "loadCallLogFragment onLoadFail " + e.toString());
        }
        AppMethodBeat.o(258950);
    }

    private void showCargoFragment() {
        AppMethodBeat.i(258951);
        try {
            Context pluginContext = ApiManager.getImpl(IPluginController.class).host2PluginContext(this, PLUGIN_PACKAGE_NAME);
            mCargoFragment = (Fragment) CommunicationServiceManager.getService(SERVICE_NAME).call(CARGO_METHOD_NAME, pluginContext);
            // Unlike the call-log fragment, arguments are set only for a non-empty ext, so a null
            // or empty ext leaves the cargo fragment without arguments.
            if (!TextUtils.isEmpty(this.ext)) {
                Bundle args = new Bundle();
                args.putString("ext", ext);
                mCargoFragment.setArguments(args);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.cargo_fragment, mCargoFragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            Ymmlog.w(TAG, "loadCallLogFragment onLoadFail " + e.toString());
        }
        AppMethodBeat.o(258951);
    }

    private void setStatusBar() {
        AppMethodBeat.i(258952);
        // White status bar with dark icons to match the light page.
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        StatusBarCompat.setLightStatusBar(getWindow(), true);
        AppMethodBeat.o(258952);
    }

    @Override
    protected void onDestroy() {
        AppMethodBeat.i(258953);
        super.onDestroy();
        // Matches the register call in onCreate so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
        AppMethodBeat.o(258953);
    }

    @Subscribe
    public void onReceiveMsg(ChatEventType.SendOrReceiveMsg imMessage) {
        AppMethodBeat.i(258954);
        // The early return still calls AppMethodBeat.o so the enter and exit calls stay paired.
        if (imMessage == null) {
            AppMethodBeat.o(258954);
            return;
        }
        Ymmlog.i(TAG,
                "onReceiveMsg : from = " + imMessage.getFromUid() + "/to=" + imMessage.getToUid());

        // Copies the event fields into the map passed to MessageSubscribe.onReceiveMessage;
        // isClear is always set to "1", and the map is built and logged even when the
        // empty-content check below then drops it.
        Map<String, Object> map = new HashMap<>();
        map.put("msgType", imMessage.getMsgType());
        map.put("content", imMessage.getContent());
        map.put("unReadCount", imMessage.getUnReadCount());
        map.put("unPickPhoneNum", imMessage.getUnPickPhoneNum());
        map.put("toUid", imMessage.getToUid());
        map.put("fromUid", imMessage.getFromUid());
        map.put("cargoId", imMessage.getCargoId());

        map.put("callDuration", imMessage.getCallDuration());
        map.put("callNumberLocation", imMessage.getCallNumberLocation());
        map.put("lastMessageSendTimestamp", imMessage.getLastMessageSendTimestamp());
        map.put("callNumber", imMessage.getCallNumber());
        map.put("outSeqId", imMessage.getOutSeqId());
        map.put("hangUp", imMessage.isHangUp());
        map.put("callerRole", imMessage.getCallerRole());
        map.put("fromCity", imMessage.getFromCity());
        map.put("toCity", imMessage.getToCity());
        map.put("isVirtualContact", imMessage.getIsVirtualContact());
        map.put("callMessage", imMessage.callMessage);
        map.put("isClear", "1");

        Ymmlog.i(TAG, "发送消息=> " + "isVirtualContact = " + imMessage.getIsVirtualContact() + " unread " + imMessage.getUnReadCount()
                + " unPickPhoneNum " + imMessage.getUnPickPhoneNum() + " callMsg " + imMessage.callMessage);

        // content为空时不更新
        if (!TextUtils.isEmpty(imMessage.getContent())) {
            // 最近联系页面模拟消息接收
            if (mCallLogFragment != null && mCallLogFragment instanceof MessageSubscribe) {
                ((MessageSubscribe) mCallLogFragment).onReceiveMessage("im.onReceiveMessage", map);
            }
        }
        AppMethodBeat.o(258954);
    }

    @Subscribe
    public void onReceiveCallConnect(CallLogBizManager.CallConnectStatusEvent callStatusEvent) {
        AppMethodBeat.i(258955);
        if (callStatusEvent == null) {
            AppMethodBeat.o(258955);
            return;
        }
        Ymmlog.i(TAG, "onReceiveCallConnect = " + callStatusEvent.toParams().toString());

        // 最近联系页面模拟消息接收
        if (mCallLogFragment != null && mCallLogFragment instanceof MessageSubscribe) {
            ((MessageSubscribe) mCallLogFragment).onReceiveMessage("im.onReceiveMessage", callStatusEvent.toParams());
        }
        AppMethodBeat.o(258955);
    }


    @Override
    public void onClick(View v) {
        AppMethodBeat.i(258956);
        // The close button is the only view registered with this listener; it logs the tap and
        // then finishes the activity.
        if (v.getId() == R.id.img_close) {
            // 上报返回键点击日志
            YmmLogger.commonLog()
                    .page("historylogs_cargolist")
                    .elementId("backspace_click")
                    .param("spm", SpmUtil.spm("historylogs_cargolist", "history", "backspace_click"))
                    .tap()
                    .enqueue();
            finish();
        }
        AppMethodBeat.o(258956);
    }

    @Override
    public String getPageAlias() {
        // Same page name used by every click log in this activity, so page-view and tap records
        // share one page.
        return "historylogs_cargolist";
    }

    @Override
    public TrackerModuleInfo getModuleInfo() {
        AppMethodBeat.i(258957);
        // Attributes this page's tracking to the trade module.
        TrackerModuleInfo result = TrackerModuleInfo.create("trade");
        AppMethodBeat.o(258957);
        return result;
    }
}
