/*
 * Hosts a main-tab page that first shows a loading placeholder, then swaps in a call-log fragment
 * obtained from the cargo plugin and forwards tab visibility, key presses and IM events to it.
 * When the view is created, init installs the placeholder, then loadCallLogFragment builds the
 * plugin fragment either after an asynchronous plugin load or right away if the plugin is already
 * loaded. Both paths go through show and then push the last stored tab visibility.
 * setOutterContext must be called before the view is created, because inflation and the plugin
 * context both use it.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.lorvonix.biz.maintab.IMainTabFragment;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.base.statistic.RealTrack;
import com.lorvonix.lib.im.commonword.ChatEventType;
import com.lorvonix.lib.im.manager.CallLogBizManager;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.log.statistics.Ymmlog;
import com.lorvonix.lib.plugin.service.IPluginController;
import com.lorvonix.lib.tracker.service.pub.IContainer;
import com.lorvonix.lib.util.logger.LogUtils;
import com.lorvonix.pulgin.cargo.common.pay.lib.MessageSubscribe;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CargoConversationFragmentConsignor0611 extends Fragment implements IMainTabFragment, IContainer {
    private static final String TAG = "CargoConversationFragmentConsignor0611";
    /**
     * Last non-placeholder fragment passed to show, and the target of onTabVisible and onKeyDown
     * forwarding; it is reset to null when both commit attempts fail.
     */
    private Fragment mCurrentFragment;
    private FragmentManager mFragmentManager;
    /**
     * Host context from setOutterContext; unless it is an Activity, no plugin fragment is ever
     * created and the placeholder stays.
     */
    private Context outterContext;
    /**
     * Becomes true once the placeholder has been shown; until then onTabVisible drops its calls
     * without storing them.
     */
    private boolean hasInit = false;
    /**
     * Volatile, so a write in onTabVisible is visible to the plugin-load callback even if that
     * callback runs on another thread.
     */
    private volatile boolean isTabShow;
    /**
     * Fragment returned by the plugin service; it is assigned before show runs, so EventBus events
     * still reach it even if its commit fails.
     */
    private Fragment mCallLogFragment;

    /**
     * Builds the fragment without arguments; setOutterContext still has to be called before the
     * view is created.
     */
    public static CargoConversationFragmentConsignor0611 newInstance() {
        AppMethodBeat.i(258963);
        CargoConversationFragmentConsignor0611 fragment0611 = new CargoConversationFragmentConsignor0611();
        AppMethodBeat.o(258963);
        return fragment0611;
    }

    public void setOutterContext(Context context) {
        this.outterContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppMethodBeat.i(258964);
        // Inflates through outterContext rather than the supplied inflater, so a null
        // outterContext fails here; the layout must contain flutter_container, which show replaces
        // into.
        View rootView = LayoutInflater.from(outterContext).cloneInContext(outterContext).inflate(R.layout.flutter_fragment_layout, container, false);
        AppMethodBeat.o(258964);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        AppMethodBeat.i(258965);
        super.onViewCreated(view, savedInstanceState);
        // Times init plus the synchronous part of loadPluginAndShow; an asynchronous plugin load
        // finishing later is not included.
        RealTrack init_flutter_consignor = new RealTrack("performance_cost_init_flutter_consignor").seed();
        init();
        Ymmlog.i(TAG, "onViewCreated loadPluginAndShow");
        loadPluginAndShow();
        init_flutter_consignor.statsCost();
        AppMethodBeat.o(258965);
    }

    private void init() {
        AppMethodBeat.i(258966);
        // The child manager keeps the placeholder and plugin fragment nested inside this fragment;
        // it must be set before show is first called.
        mFragmentManager = getChildFragmentManager();
        show(new LoadingPluginFragment(outterContext));
        // Set only after the placeholder transaction, so tab callbacks arriving earlier are
        // ignored.
        hasInit = true;
        AppMethodBeat.o(258966);
    }

    private void loadPluginAndShow() {
        AppMethodBeat.i(258967);
        loadCallLogFragment();
        AppMethodBeat.o(258967);
    }

    private void show(Fragment fragment) {
        AppMethodBeat.i(258968);
        Ymmlog.d(TAG, "show fragment=" + fragment);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The placeholder never becomes mCurrentFragment, so visibility and key events are not
        // sent to it.
        if (!(fragment instanceof LoadingPluginFragment)) {
            mCurrentFragment = fragment;
        }
        transaction.replace(R.id.flutter_container, fragment);
        try {
            // Runs the replacement synchronously; if it throws, the same transaction is retried as
            // an asynchronous commit.
            transaction.commitNowAllowingStateLoss();
        } catch (Exception e) {
            commitFragmentAgain(transaction);
        }
        AppMethodBeat.o(258968);
    }

    // Falls back to an asynchronous commit when the immediate commit has failed
    private void commitFragmentAgain(FragmentTransaction fragmentTransaction) {
        AppMethodBeat.i(258969);
        try {
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            // make the mCurrentFragment is null
            mCurrentFragment = null;
            Ymmlog.e(TAG, "commit failed：" + Log.getStackTraceString(ex));
            YmmLogger.monitorLog().info().model("im").scenario("Fragment_transaction").param("fragment", TAG).enqueue();
        }
        AppMethodBeat.o(258969);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AppMethodBeat.i(258970);
        super.onCreate(savedInstanceState);
        // Registered for this fragment's whole lifetime; the two @Subscribe handlers stay active
        // from here until onDestroy unregisters them.
        EventBus.getDefault().register(this);
        AppMethodBeat.o(258970);
    }

    @Override
    public void onDestroy() {
        AppMethodBeat.i(258971);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AppMethodBeat.o(258971);
    }

    @Subscribe
    public void onReceiveCallConnect(CallLogBizManager.CallConnectStatusEvent event) {
        AppMethodBeat.i(258972);
        if (event == null) {
            AppMethodBeat.o(258972);
            return;
        }
        Ymmlog.i(TAG, "onReceiveCallConnect = " + event.toParams().toString());
        // The connect event's parameter map goes to the plugin fragment under the
        // "im.onReceiveMessage" key, but only if that fragment implements MessageSubscribe.
        if (mCallLogFragment != null) {
            if (mCallLogFragment instanceof MessageSubscribe) {
                ((MessageSubscribe) mCallLogFragment).onReceiveMessage("im.onReceiveMessage", event.toParams());
            }
        }
        AppMethodBeat.o(258972);
    }

    @Subscribe
    public void onReceiveMsg(ChatEventType.SendOrReceiveMsg msg) {
        AppMethodBeat.i(258973);
        if (msg == null) {
            AppMethodBeat.o(258973);
            return;
        }
        Ymmlog.i(TAG, "msg : from = " + msg.getFromUid() + "/to=" + msg.getToUid());

        //发送消息体
        Map<String, Object> params = new HashMap();
        params.put("msgType", msg.getMsgType());
        params.put("content", msg.getContent());
        params.put("unReadCount", msg.getUnReadCount());
        params.put("unPickPhoneNum", msg.getUnPickPhoneNum());
        params.put("toUid", msg.getToUid());
        params.put("fromUid", msg.getFromUid());
        params.put("cargoId", msg.getCargoId());
        params.put("callDuration", msg.getCallDuration());
        params.put("callNumberLocation", msg.getCallNumberLocation());
        params.put("lastMessageSendTimestamp", msg.getLastMessageSendTimestamp());
        params.put("callNumber", msg.getCallNumber());
        params.put("outSeqId", msg.getOutSeqId());
        params.put("hangUp", msg.isHangUp());
        params.put("callerRole", msg.getCallerRole());
        params.put("fromCity", msg.getFromCity());
        params.put("toCity", msg.getToCity());
        params.put("isVirtualContact", msg.getIsVirtualContact());
        params.put("callMessage", msg.callMessage);

        LogUtils.i("发送消息=> isVirtualContact = " + msg.getIsVirtualContact() + " unread " + msg.getUnReadCount() +
                " unPickPhoneNum " + msg.getUnPickPhoneNum() + " callMessage " + msg.callMessage);
        Ymmlog.i(TAG, "params : from = " + params.get("fromUid") + "/to=" + params.get("toUid"));

        // The 18-entry map is always built but forwarded only when content is non-empty; with
        // content "" or null nothing reaches the plugin fragment.
        if (!TextUtils.isEmpty(msg.getContent())) {
            if (mCallLogFragment != null) {
                if (mCallLogFragment instanceof MessageSubscribe) {
                    ((MessageSubscribe) mCallLogFragment).onReceiveMessage("im.onReceiveMessage", params);
                }
            }
        }
        AppMethodBeat.o(258973);
    }

    private void loadCallLogFragment() {
        AppMethodBeat.i(258974);
        IPluginController pluginController = ApiManager.getImpl(IPluginController.class);
        // If the plugin is not loaded yet, the fragment is created in the load callback; otherwise
        // the else branch creates it immediately with the same steps.
        if (!pluginController.hasLoadedPlugin("com.solnorix.phantom.plugin.ymm.cargo")) {
            pluginController.loadPluginAsync("com.solnorix.phantom.plugin.ymm.cargo", new IPluginController.OnPluginLoadListener() {
                @Override
                public void onLoadFinish(String pluginPackage) {
                    AppMethodBeat.i(258961);
                    // The callback acts only for the cargo package and an Activity host; in any
                    // other case the placeholder remains shown.
                    if ("com.solnorix.phantom.plugin.ymm.cargo".equals(pluginPackage) && outterContext instanceof Activity) {

                        IPluginController pluginController = ApiManager.getImpl(IPluginController.class);
                        // The plugin fragment is created with a plugin-side context derived from
                        // the host Activity, not with outterContext itself.
                        Context mContext = pluginController.host2PluginContext((Activity) outterContext, "com.solnorix.phantom.plugin.ymm.cargo");

                        try {
                            Ymmlog.i(TAG, "loadCallLogFragment -- called from onLoadFinish");
                            // Any failure in the service lookup, the call, either cast or show is
                            // caught below and only logged, leaving the placeholder in place.
                            mCallLogFragment = (Fragment) CommunicationServiceManager
                                    .getService("com.solnorix.phantom.plugin.ymm.cargo/DriverFindCargoService")
                                    .call("tabCallLogFragment", new Object[]{mContext});

                            show(mCallLogFragment);
                            ((IMainTabFragment) mCallLogFragment).onTabVisible(isTabShow);
                            Ymmlog.d(TAG, "loadCallLogFragment onLoadFinish ");
                        } catch (Exception e) {
                            Ymmlog.e(TAG, "loadCallLogFragment onLoadFinish " + e.getMessage());
                        }
                    }
                    AppMethodBeat.o(258961);
                }

                @Override
                public void onLoadFail(String pluginPackage, String reason) {
                    AppMethodBeat.i(258962);
                    // A failed load is only logged; no retry happens and the placeholder stays.
                    Ymmlog.d(TAG, "loadCallLogFragment onLoadFail " + pluginPackage + reason);
                    AppMethodBeat.o(258962);
                }
            });
        } else {
            // Same creation steps as the load callback, run synchronously because the plugin is
            // already loaded.
            if (outterContext instanceof Activity) {
                IPluginController pluginController1 = ApiManager.getImpl(IPluginController.class);
                Context mContext = pluginController1.host2PluginContext((Activity) outterContext, "com.solnorix.phantom.plugin.ymm.cargo");
                try {
                    Ymmlog.i(TAG, "loadCallLogFragment -- called from normal");
                    mCallLogFragment = (Fragment) CommunicationServiceManager
                            .getService("com.solnorix.phantom.plugin.ymm.cargo/DriverFindCargoService")
                            .call("tabCallLogFragment", new Object[]{mContext});

                    show(mCallLogFragment);
                    ((IMainTabFragment) mCallLogFragment).onTabVisible(isTabShow);
                    Ymmlog.d(TAG, "loadCallLogFragment onLoadFinish ");
                } catch (Exception e) {
                    Ymmlog.d(TAG, "loadCallLogFragment onLoadFinish " + e.getMessage());
                }
            }
        }
        AppMethodBeat.o(258974);
    }


    @Override
    public void setTabParam(String param) {

    }

    @Override
    public void onTabVisible(boolean show) {
        AppMethodBeat.i(258975);
        // Calls before init or after detachment return without updating isTabShow, so the plugin
        // fragment later receives the older value.
        if (getActivity() == null || !hasInit) {
            AppMethodBeat.o(258975);
            return;
        }
        if (mCurrentFragment != null && mCurrentFragment instanceof IMainTabFragment) {
            ((IMainTabFragment) mCurrentFragment).onTabVisible(show);
        }
        // Stored after forwarding, so a plugin fragment created later starts with this value.
        isTabShow = show;
        if (isTabShow) {
            // Showing the tab hides the call-log popup; hiding the tab leaves the popup as it is.
            CallLogBizManager.INSTANCE.hideCallLogPop();
        }
        AppMethodBeat.o(258975);
    }

    @Override
    public void onPause() {
        AppMethodBeat.i(258976);
        super.onPause();
        AppMethodBeat.o(258976);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppMethodBeat.i(258977);
        // With no current fragment (placeholder still shown, or both commits failed) the key is
        // reported as not handled.
        if (mCurrentFragment != null && mCurrentFragment instanceof IMainTabFragment) {
            boolean result = ((IMainTabFragment) mCurrentFragment).onKeyDown(keyCode, event);
            AppMethodBeat.o(258977);
            return result;
        }
        AppMethodBeat.o(258977);
        return false;
    }

    @Override
    public String getContentPageName() {
        // Fixed page name reported through IContainer for this container.
        return "new_im_calllog";
    }
}
