/*
 * Hosts a driver tab with two switchable panes, a call log and an order list, whose contents are
 * Fragments fetched from the cargo plugin through a communication service. onCreateView inflates
 * the layout with the context given to setOutterContext, picks the radio ids by package name and
 * shows the pane kept in the static selection state. onViewCreated then puts a loading Fragment in
 * the call-log container and requests both plugin Fragments, loading the plugin asynchronously
 * when it is not loaded yet. The static radioGroupCheckedState (1 is call log, 2 is order) is
 * shared by the radio listener, setTabParam, onTabVisible and onKeyDown to pick which child gets
 * visibility changes and key events. EventBus events, registered from onCreate to onDestroy, are
 * forwarded as parameter maps to the call-log Fragment when it implements MessageSubscribe.
 */
package com.lorvonix.lib.im.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.communication.MethodNotFoundException;
import com.lorvonix.biz.maintab.IMainTabFragment;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.base.statistic.RealTrack;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.commonword.ChatEventType;
import com.lorvonix.lib.im.manager.CallLogBizManager;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.log.statistics.Ymmlog;
import com.lorvonix.lib.plugin.service.IPluginController;
import com.lorvonix.lib.tracker.service.pub.IContainer;
import com.lorvonix.lib.tracker.service.pub.IModule;
import com.lorvonix.lib.tracker.service.pub.ReferUtil;
import com.lorvonix.lib.tracker.service.pub.SpmUtil;
import com.lorvonix.lib.tracker.service.tracker.model.TrackerModuleInfo;
import com.lorvonix.lib.util.logger.LogUtils;
import com.lorvonix.pulgin.cargo.common.pay.lib.MessageSubscribe;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 司机端通话记录/订单 Tab，内容由货源插件提供
 */
public class CargoConversationFragmentDriver0611
        extends Fragment
        implements IMainTabFragment, IContainer, IModule {

    private static final String TAG = "CargoConversationFragmentDriver0611";
    /**
     * Child fragment manager assigned in init(); show() depends on it, so show must not run before
     * onViewCreated has called init.
     */
    private FragmentManager mFragmentManager;
    /**
     * 是否初始化完毕
     */
    private boolean hasInit = false;

    /**
     * Used both to inflate the view and to obtain the plugin context; the plugin Fragments are
     * requested only when it is an Activity, so setOutterContext has to run before the view is
     * created.
     */
    private Context outterContext;

    /**
     * Visible only while the call-log pane is selected; the plugin call-log Fragment itself goes
     * into R.id.flutter_calllog_container through show().
     */
    private LinearLayout flutterCalllogViewContainer;
    /**
     * Result of the plugin's "tabCallLogFragment" call; stays null until that call succeeds, and
     * until then EventBus messages are not forwarded anywhere.
     */
    private Fragment mCallLogFragment;
    /**
     * Last non-loading Fragment passed to show(), so it is either the call-log Fragment or null;
     * it is reset to null when both commit attempts fail.
     */
    private Fragment mCurrentFragment;
    /**
     * Visible only while the order pane is selected; orderFragment is committed into
     * R.id.order_container inside it.
     */
    private LinearLayout orderViewContainer;
    private Fragment orderFragment;
    /**
     * 默认选中第一个
     */
    private static int radioGroupCheckedState = 1;
    /**
     * Taken from one of two id sets in onCreateView, depending on the package name.
     */
    private RadioGroup rg;
    private RadioButton rbCalllog;//第一个RadioButton
    private RadioButton rbOrder;//第二个RadioButton
    /**
     * 当前栏目是否可见
     */
    private volatile boolean isTabShow;

    @Override
    public String getContentPageName() {
        return "new_im_calllog";
    }

    /**
     * Creates the Fragment with no argument bundle; the caller must still call setOutterContext
     * before the view is created.
     */
    public static CargoConversationFragmentDriver0611 newInstance() {

        Fragment fragment = new CargoConversationFragmentDriver0611();
        return (CargoConversationFragmentDriver0611) fragment;
    }

    public void setOutterContext(Context context) {
        outterContext = context;
    }

    /**
     * The inflater argument is not used; the layout is inflated from a clone bound to the outer
     * context, so resources resolve against that context.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(outterContext)
                                  .cloneInContext(outterContext)
                                  .inflate(R.layout.flutter_fragment_layout_0611,
                                          container,
                                          false);
        Ymmlog.i(TAG, "onCreateView ");
        // Only these containers are shown and hidden when switching panes; the child Fragments
        // stay attached in both.
        flutterCalllogViewContainer = (LinearLayout) view.findViewById(R.id.ll_flutter_calllog_container);
        orderViewContainer = (LinearLayout) view.findViewById(R.id.ll_order_container);

        // The "com.solnorix" package uses the hcb button ids and every other package uses the ymm ids.
        // The listener and initRadioButtonState accept ids from both sets, so either layout works
        // with the same code.
        if ("com.solnorix".equals(ContextUtil.get().getPackageName())) {
            rg = (RadioGroup) view.findViewById(R.id.rg_cargo_conversation_top_tab_hcb);
            // (1) 查找RadioGroup里面的两个RadioButton
            rbCalllog = (RadioButton) view.findViewById(R.id.rb_top_tab_call_log_hcb);
            rbOrder = (RadioButton) view.findViewById(R.id.rb_top_tab_order_hcb);
            //默认先显示出来
            rg.setVisibility(View.VISIBLE);
            Ymmlog.i(TAG, "initView: is hcb driver");
        } else {
            rg = (RadioGroup) view.findViewById(R.id.rg_cargo_conversation_top_tab_ymm);
            // (1) 查找RadioGroup里面的两个RadioButton
            rbCalllog = (RadioButton) view.findViewById(R.id.rb_top_tab_call_log_ymm);
            rbOrder = (RadioButton) view.findViewById(R.id.rb_top_tab_order_ymm);
            //默认先显示出来
            rg.setVisibility(View.VISIBLE);
        }
        // (2) RadioGroup选中改变的处理
        //setOnCheckedChangeListener已经提供了当前选中的是哪个RadioButton的ID了,
        //直接判断到底是哪一个，针对不同的RadioButton选中设置不同的逻辑操作。
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Because the listener is installed before initRadioButtonState runs, the
                // setChecked calls made there and in switchTab can also reach it; onTabVisible is
                // a no-op then if init has not run yet.
                if (checkedId == R.id.rb_top_tab_call_log_ymm || checkedId == R.id.rb_top_tab_call_log_hcb) {
                    YmmLogger
                            .commonLog()
                            .page("new_im_calllog")
                            .elementId("Manhattan_CallRecord_ClickTab")
                            .param("spm", SpmUtil.spm("new_im_calllog",
                                                      "top_tab",
                                                      "Manhattan_CallRecord_ClickTab"))
                            .tap()
                            .enqueue();
                    // Only the call-log branch records a refer spm on the activity intent; the
                    // order branch only logs the tap.
                    setReferSpm("top_tab", "Manhattan_CallRecord_ClickTab");
                    onRBCalllogChecked();
                    // Reapplies child visibility using the state just set by the pane switch, so
                    // the newly selected child is told it is visible and the other hidden.
                    onTabVisible(true);
                    Ymmlog.i(TAG, "点击了第一个RadioButton");
                } else if (checkedId == R.id.rb_top_tab_order_ymm || checkedId == R.id.rb_top_tab_order_hcb) {
                    YmmLogger
                            .commonLog()
                            .page("new_im_calllog")
                            .elementId("Manhattan_Order_ClickTab")
                            .param("spm", SpmUtil.spm("new_im_calllog", "top_tab",
                                                      "Manhattan_Order_ClickTab"))
                            .tap()
                            .enqueue();
                    onRBOrderChecked();
                    onTabVisible(true);
                    Ymmlog.i(TAG, "点击了第二个RadioButton");
                }
            }
        });
        // (3)默认选中第一个RadioButton
        initRadioButtonState();
        return view;
    }

    /**
     * Silently returns when the Fragment is detached; otherwise writes the refer spm for this page
     * into the activity's intent.
     */
    private void setReferSpm(String slot, String Eid) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ReferUtil.referTapSpm(activity.getIntent(), getContentPageName(), slot, Eid);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Measures the cost of init plus the plugin requests; init must come first because show()
        // and onTabVisible need mFragmentManager and hasInit.
        RealTrack realTrack = new RealTrack("performance_cost_init_flutter_driver").seed();
        init();
        Ymmlog.i(TAG, "onViewCreated loadPluginAndShow");
        //先加载插件
        loadPluginAndShow();
        realTrack.statsCost();
    }

    private void init() {
        mFragmentManager = getChildFragmentManager();
        //先显示loading
        show(new LoadingPluginFragment(outterContext));
        // From here on onTabVisible acts instead of returning early.
        hasInit = true;
    }

    /**
     * 载入插件，并显示
     */
    private void loadPluginAndShow() {
        // Each loader checks the plugin on its own, so when it is not loaded two asynchronous
        // loads with separate callbacks are started.
        loadCallLogFragment();
        loadOrderFragment();
    }

    /**
     * 显示
     */
    private void show(Fragment fragment) {
        Ymmlog.i(TAG, "show fragment=" + fragment);
        //真正去替换Fragment
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The loading placeholder is not tracked, so visibility, tab params and key events are
        // never sent to it.
        if (!(fragment instanceof LoadingPluginFragment)) {
            mCurrentFragment = fragment;
        }
        // Only the call-log container is filled through this method; the order Fragment is
        // committed separately.
        transaction.replace(R.id.flutter_calllog_container, fragment);
        // If the synchronous commit throws, the same transaction is retried with the asynchronous
        // commit.
        try {
            //commitNow 必须在主线程
            transaction.commitNowAllowingStateLoss();
        } catch (Exception e) {
            Ymmlog.e(TAG, "commit failed for " + e.getMessage());
            commitFragmentAgain(transaction);
        }
    }

    /**
     * When the asynchronous commit also throws, mCurrentFragment is cleared so later tab params,
     * visibility and key events skip it, and a monitor log is queued.
     */
    private void commitFragmentAgain(FragmentTransaction transaction) {
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            mCurrentFragment = null;
            Ymmlog.e(TAG, "commit failed：" + Log.getStackTraceString(e));
            YmmLogger.monitorLog()
                             .info()
                             .model("im")
                             .scenario("Fragment_transaction")
                             .param("fragment", TAG)
                             .enqueue();
        }
    }

    /**
     * 生命周期
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole Fragment lifetime, not just while the view exists; the
        // subscribers touch only Fragment references, not views.
        EventBus.getDefault().register(this);
    }

    /**
     * 生命周期
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收通话接通事件
     */
    @Subscribe
    public void onReceiveCallConnect(CallLogBizManager.CallConnectStatusEvent event) {
        // The event is passed on as its toParams() map under "im.onReceiveMessage"; events that
        // arrive before the plugin Fragment exists are dropped.
        if (event == null) {
            return;
        }
        Ymmlog.i(TAG, "onReceiveCallConnect = " + event.toParams().toString());
        //实时传递协呼接通事件
        if (null != mCallLogFragment && mCallLogFragment instanceof MessageSubscribe) {
            //传递参数给电话模块进行处理
            ((MessageSubscribe) mCallLogFragment).onReceiveMessage("im.onReceiveMessage", event.toParams());
        }
    }

    /**
     * 接收消息事件
     */
    @Subscribe
    public void onReceiveMsg(ChatEventType.SendOrReceiveMsg message) {
        // Flattens the message into a map with "isClear" always "1" and forwards it only when the
        // content is non-empty; a message with empty content is only logged.
        if (message == null) {
            return;
        }
        Ymmlog.i(TAG, "onReceiveMsg : from = " + message.getFromUid() + "/to=" + message.getToUid());
        Map<String, Object> map = new HashMap<>();
        map.put("msgType", message.getMsgType());
        map.put("content", message.getContent());
        map.put("unReadCount", message.getUnReadCount());
        map.put("unPickPhoneNum", message.getUnPickPhoneNum());
        map.put("toUid", message.getToUid());
        map.put("fromUid", message.getFromUid());
        map.put("cargoId", message.getCargoId());
        map.put("callDuration", message.getCallDuration());
        map.put("callNumberLocation", message.getCallNumberLocation());
        map.put("lastMessageSendTimestamp", message.getLastMessageSendTimestamp());
        map.put("callNumber", message.getCallNumber());
        map.put("outSeqId", message.getOutSeqId());
        map.put("hangUp", message.isHangUp());
        map.put("callerRole", message.getCallerRole());
        map.put("fromCity", message.getFromCity());
        map.put("toCity", message.getToCity());
        map.put("isVirtualContact", message.getIsVirtualContact());
        map.put("callMessage", message.callMessage);
        map.put("isClear", "1");
        LogUtils.i("发送消息=> isVirtualContact = " + message.getIsVirtualContact() + " unread " + message.getUnReadCount() + " unPickPhoneNum " + message.getUnPickPhoneNum() +
                   " callMsg " + message.callMessage);
        Ymmlog.i(TAG, "onReceiveMsg after : from = " + map.get("fromUid") + "/to=" + map.get("toUid"));
        //实时传递IM消息给电话模块
        if (!TextUtils.isEmpty(message.getContent()) &&
                null != mCallLogFragment &&
                mCallLogFragment instanceof MessageSubscribe) {
            //传递参数给电话模块进行处理
            ((MessageSubscribe) mCallLogFragment)
                    .onReceiveMessage("im.onReceiveMessage", map);
        }
    }

    /**
     * The state is static, so a new instance in the same process reopens the last pane; for
     * example after choosing the order pane the state is 2, and a recreated tab checks rbOrder and
     * shows the order container.
     */
    void initRadioButtonState() {
        //radioGroupCheckedState默认==1,显示第一个页面
        if (1 == radioGroupCheckedState) {
            rbOrder.setChecked(false);
            rbCalllog.setChecked(true);
        } else {
            rbOrder.setChecked(true);
            rbCalllog.setChecked(false);
        }
        // The checked id is read back from the group rather than from the state, and either id set
        // is accepted.
        int id = rg.getCheckedRadioButtonId();
        //显示第一个或者第二个页面
        if (id == R.id.rb_top_tab_call_log_ymm || id == R.id.rb_top_tab_call_log_hcb) {
            onRBCalllogChecked();
        } else if (id == R.id.rb_top_tab_order_ymm || id == R.id.rb_top_tab_order_hcb) {
            onRBOrderChecked();
        }
    }

    /**
     * Updates the static state that onTabVisible and onKeyDown read to decide which child is
     * active.
     */
    private void onRBCalllogChecked() {
        radioGroupCheckedState = 1;
        //显示第一个,隐藏第二个
        flutterCalllogViewContainer.setVisibility(View.VISIBLE);
        orderViewContainer.setVisibility(View.INVISIBLE);
    }

    private void onRBOrderChecked() {
        radioGroupCheckedState = 2;
        //显示第二个,隐藏第一个
        flutterCalllogViewContainer.setVisibility(View.INVISIBLE);
        orderViewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 载入插件
     */
    private void loadCallLogFragment() {
        // When the plugin is not loaded, the Fragment is fetched in the load callback, so it can
        // arrive well after onViewCreated; failures are only logged and leave the loading
        // placeholder in place.
        if (!ApiManager.getImpl(IPluginController.class).hasLoadedPlugin("com.solnorix.phantom.plugin.ymm.cargo")) {
            //没有载入过，则立即载入
            final IPluginController ymmPluginController = ApiManager.getImpl(IPluginController.class);
            ymmPluginController.loadPluginAsync("com.solnorix.phantom.plugin.ymm.cargo", new IPluginController.OnPluginLoadListener() {
                @Override
                public void onLoadFinish(String pluginName) {
                    if ("com.solnorix.phantom.plugin.ymm.cargo".equals(pluginName)) {
                        // With a non-Activity outer context nothing is requested and the loading
                        // placeholder remains.
                        if (outterContext instanceof Activity) {
                            Context pluginContext = ApiManager.getImpl(IPluginController.class).
                                    host2PluginContext((Activity) outterContext, "com.solnorix.phantom.plugin.ymm.cargo");
                            try {
                                Ymmlog.i(TAG, "loadCallLogFragment -- called from onLoadFinish");
                                // The new Fragment is shown and then given the current isTabShow,
                                // so it starts with the tab's present visibility.
                                mCallLogFragment =
                                        (Fragment) CommunicationServiceManager.getService("com.solnorix.phantom.plugin.ymm.cargo/DriverFindCargoService").call("tabCallLogFragment",
                                                                                                                                              pluginContext);
                                //显示第一个
                                show(mCallLogFragment);
                                ((IMainTabFragment) mCallLogFragment).onTabVisible(isTabShow);
                                Ymmlog.d(TAG, "loadCallLogFragment onLoadFinish ");
                            } catch (Exception e) {
                                Ymmlog.d(TAG, "loadCallLogFragment onLoadFinish " + e.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void onLoadFail(String pluginName, String errMsg) {
                    Ymmlog.d(TAG, "loadCallLogFragment onLoadFail " + pluginName + errMsg);
                }
            });
        } else {
            // Plugin already loaded: the Fragment is fetched and shown synchronously during
            // onViewCreated.
            if (outterContext instanceof Activity) {
                //载入插件中的一个Fragment---拿到当前页面的插件fragment.
                Context pluginContext = ApiManager.getImpl(IPluginController.class).
                        host2PluginContext((Activity) outterContext, "com.solnorix.phantom.plugin.ymm.cargo");
                try {
                    Ymmlog.i(TAG, "loadCallLogFragment -- called from normal");
                    mCallLogFragment =
                            (Fragment) CommunicationServiceManager.getService("com.solnorix.phantom.plugin.ymm.cargo/DriverFindCargoService").call("tabCallLogFragment", pluginContext);
                    show(mCallLogFragment);
                    ((IMainTabFragment) mCallLogFragment).onTabVisible(isTabShow);
                    Ymmlog.d(TAG, "loadCallLogFragment onLoadFinish ");
                } catch (Exception e) {
                    Ymmlog.d(TAG, "loadCallLogFragment onLoadFinish " + e.getMessage());
                }
            }
        }
    }

    /**
     * 加载订单列表页面
     */
    private void loadOrderFragment() {
        Ymmlog.i(TAG, "loadOrderFragment: ");
        // Follows the same load pattern as the call-log pane but commits straight into
        // R.id.order_container, so orderFragment never becomes mCurrentFragment and is not told
        // the current visibility when loaded.
        if (!ApiManager.getImpl(IPluginController.class).hasLoadedPlugin("com.solnorix.phantom.plugin.ymm.cargo")) {
            //没有载入过，则立即载入
            final IPluginController ymmPluginController = ApiManager.getImpl(IPluginController.class);
            ymmPluginController.loadPluginAsync("com.solnorix.phantom.plugin.ymm.cargo", new IPluginController.OnPluginLoadListener() {
                @Override
                public void onLoadFinish(String pluginName) {
                    Ymmlog.i(TAG, "onLoadFinish: ");
                    if ("com.solnorix.phantom.plugin.ymm.cargo".equals(pluginName)) {
                        if (outterContext instanceof Activity) {
                            Context pluginContext = ApiManager.getImpl(IPluginController.class).
                                    host2PluginContext((Activity) outterContext, "com.solnorix.phantom.plugin.ymm.cargo");
                            try {
                                orderFragment = (Fragment) CommunicationServiceManager.getService("com.solnorix.phantom.plugin.ymm.cargo/DriverFindCargoService").call("tabOrderCallFragment",
                                                                                                                                                      pluginContext);
                                // The callback can run after this Fragment has been detached, so
                                // the commit only happens while an activity is present and the
                                // Fragment is added.
                                if (getActivity() != null && CargoConversationFragmentDriver0611.this.isAdded()) {
                                    getChildFragmentManager().beginTransaction()
                                                             .replace(R.id.order_container, orderFragment)
                                                             .commitAllowingStateLoss();
                                }
                                Ymmlog.i(TAG, "onLoadFinish ");
                            } catch (MethodNotFoundException e) {
                                Ymmlog.i(TAG, "onLoadFinish: " + e.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void onLoadFail(String pluginName, String errMsg) {
                    Ymmlog.i(TAG, "onLoadFail: " + pluginName + errMsg);
                }
            });
        } else {
            if (outterContext instanceof Activity) {
                //载入插件中的一个Fragment---拿到当前页面的插件fragment.
                Context pluginContext = ApiManager.getImpl(IPluginController.class).
                        host2PluginContext((Activity) outterContext, "com.solnorix.phantom.plugin.ymm.cargo");
                try {
                    orderFragment = (Fragment) CommunicationServiceManager.getService("com.solnorix.phantom.plugin.ymm.cargo/DriverFindCargoService").call("tabOrderCallFragment",
                                                                                                                                          pluginContext);
                    // Runs from onViewCreated, where the Fragment is attached, so no attachment
                    // check is made before committing.
                    getChildFragmentManager().beginTransaction().replace(R.id.order_container, orderFragment).commitAllowingStateLoss();
                    Ymmlog.i(TAG, "onLoadFinish ");
                } catch (Exception e) {
                    Ymmlog.i(TAG, "onLoadFinish: " + e.getMessage());
                }
            }
        }
    }


    @Override
    public void setTabParam(String tabParams) {
        Ymmlog.i(TAG, "getTabParams = " + tabParams);
        // Ignored when empty, when detached, or before onCreateView has set rbOrder.
        if (TextUtils.isEmpty(tabParams)) {
            return;
        }
        //getTabParams = {"filterType":"","tabIndex":"1"}
        //一定要在onCreateView之后执行
        if (getActivity() == null || rbOrder == null) {
            return;
        }
        //切换对应的tab
        switchTab(tabParams);
        //把参数下放到当前的fragment
        if (null != mCurrentFragment && mCurrentFragment instanceof IMainTabFragment) {
            ((IMainTabFragment) mCurrentFragment).setTabParam(tabParams);
        }
    }

    /**
     * tab切换
     */
    private void switchTab(String tabParams) {
        // Gson fills TabParamsBean from the JSON keys; a malformed string raises
        // JsonSyntaxException, which is caught and logged without switching.
        try {
            //getTabParams = {"filterType":"","tabIndex":"1"}
            TabParamsBean paramsBean = new Gson().fromJson(tabParams, TabParamsBean.class);
            if (paramsBean == null) {
                return;
            }
            if (TextUtils.isEmpty(paramsBean.tabIndex)) {
                Ymmlog.w(TAG, "tabIndex is null");
                return;
            }
            // Only "0" selects the call-log pane; any other integer, such as "1" or "5", selects
            // the order pane, and a non-numeric value like "abc" throws NumberFormatException,
            // which is caught.
            if (Integer.parseInt(paramsBean.tabIndex) == 0) {
                rbOrder.setChecked(false);
                rbCalllog.setChecked(true);
                onRBCalllogChecked();
            } else {
                rbOrder.setChecked(true);
                rbCalllog.setChecked(false);
                onRBOrderChecked();
            }
        } catch (JsonSyntaxException | NumberFormatException e) {
            Ymmlog.e(TAG, "setTabParam to json error");
        }
    }

    /**
     * Gson sets these fields by name from the JSON keys.
     */
    private class TabParamsBean {
        private String filterType;
        private String tabIndex;
    }

    @Override
    public void onTabVisible(boolean visible) {
        Ymmlog.i(TAG, "onTabVisible: " + visible + "/" + radioGroupCheckedState);
        // Before init or while detached the call returns early and isTabShow is not updated
        // either.
        if (getActivity() != null && hasInit) {
            if (!visible) {
                //当前栏目不可见
                setOrderFragmentVisible(false);
                setCurrentFragmentVisible(false);
            } else {
                //当前栏目可见
                if (1 == radioGroupCheckedState) {
                    //显示第一个
                    setCurrentFragmentVisible(true);
                    setOrderFragmentVisible(false);
                } else if (2 == radioGroupCheckedState) {
                    //显示第二个
                    setCurrentFragmentVisible(false);
                    setOrderFragmentVisible(true);
                }
            }
            //更新可见性
            isTabShow = visible;
            // Each time the tab becomes visible, the call-log popup is hidden.
            if (isTabShow) {
                //隐藏通话记录弹窗
                CallLogBizManager.INSTANCE.hideCallLogPop();
            }
        }
    }

    private void setCurrentFragmentVisible(boolean visible) {
        // Requires the call-log Fragment to exist as well, though the call goes to
        // mCurrentFragment, which show() only ever sets to that same Fragment.
        if ((mCurrentFragment instanceof IMainTabFragment) && null != mCallLogFragment) {
            ((IMainTabFragment) mCurrentFragment).onTabVisible(visible);
        }
    }

    private void setOrderFragmentVisible(boolean visible) {
        // The order Fragment learns about visibility only through this method, since loading it
        // does not pass isTabShow.
        if ((orderFragment instanceof IMainTabFragment) && null != orderFragment) {
            ((IMainTabFragment) orderFragment).onTabVisible(visible);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the child of the selected pane; false is returned when that child is
        // missing or not an IMainTabFragment.
        if (1 == radioGroupCheckedState && null != mCurrentFragment &&
                mCurrentFragment instanceof IMainTabFragment) {
            return ((IMainTabFragment)mCurrentFragment).onKeyDown(keyCode, event);
        }
        if (2 == radioGroupCheckedState && null != orderFragment &&
                orderFragment instanceof IMainTabFragment) {
            return ((IMainTabFragment)orderFragment).onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public TrackerModuleInfo getModuleInfo() {
        return null;
    }
}
