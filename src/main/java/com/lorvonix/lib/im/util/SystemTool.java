/*
 * Static helpers for the IM screens: phone calls, soft-keyboard control, permission alerts, URL
 * routing and network watching. Dialing goes either to the system dialer, optionally followed by a
 * call-log report, or to a cargo plugin service looked up by name; if that service is absent,
 * nothing happens. The keyboard and alert helpers first check that the activity or context is
 * still active, and do nothing otherwise. NetWatcher keeps the last connectivity state it saw and
 * tells its listener only when that state changes, between a watch call and the matching
 * stopWatch.
 */
package com.lorvonix.lib.im.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.communication.IService;
import com.solnorix.phantom.communication.MethodNotFoundException;
import com.lorvonix.biz.scheme.UriFactory;
import com.lorvonix.lib.call.log.CallLogService;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.widget.XWAlertDialog;
import com.lorvonix.lib.commonbusiness.ymmbase.util.LifecycleUtils;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.api.UploadCallApi;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.base.util.GSonUtil;
import com.lorvonix.lib.im.bean.VirtualPhoneCallParams;
import com.lorvonix.lib.im.data.TradeConversation;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.plugin.service.IPluginController;
import com.lorvonix.lib.scheme.Router;

public class SystemTool {

    /**
     * Opens the dialer with the number filled in rather than placing the call.
     * FLAG_ACTIVITY_NEW_TASK is needed because the start uses the application context from
     * ContextUtil, not an activity. If no app handles ACTION_DIAL, a toast is shown instead of
     * letting the exception escape.
     */
    public static void dial(String phoneNum) {
        AppMethodBeat.i(260249);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ContextUtil.get().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(ContextUtil.get(), R.string.toast_no_dial_app);
        }
        AppMethodBeat.o(260249);
    }

    /**
     * Dials, then reports the call through CallLogService with the cargo id converted to a string.
     * The report is sent whether or not a dialer was found, because dial(String) handles that
     * failure on its own.
     */
    public static void dial(String phoneNum, String businessType, long cargoId) {
        AppMethodBeat.i(260250);
        dial(phoneNum);
        final CallLogService service = ApiManager.getImpl(CallLogService.class);
        service.callLog(businessType, String.valueOf(cargoId), phoneNum);
        AppMethodBeat.o(260250);
    }

    /**
     * An empty or null phone only shows a toast. Otherwise the number is dialed with business type
     * "im" and logged against the conversation's cargo id, and the conversation is also uploaded
     * through UploadCallApi, so conversation must be non-null on that path.
     */
    public static void callRealPhone(Activity activity, String phone, TradeConversation conversation) {
        AppMethodBeat.i(260251);
        if (!TextUtils.isEmpty(phone)) {
            SystemTool.dial(phone, "im", conversation.getCargoId());
            UploadCallApi.uploadCallLog(conversation);
        } else {
            ToastUtil.showToast(activity, "暂未获取到用户手机号");
        }
        AppMethodBeat.o(260251);
    }

    public static void dialVirtualNum(Context context, String phoneNum, long cargoId) {
        AppMethodBeat.i(260252);
        try {
            // Calls callVirtualNumber on the cargo plugin service with the arguments source tag,
            // context, number and cargo id, in the order the remote method expects. A missing
            // service returns without a call, and a MethodNotFoundException is only printed.
            final IService driverFindCargoService = CommunicationServiceManager.getService("com.solnorix.phantom.plugin.ymm.cargo/DriverFindCargoService");
            if (driverFindCargoService == null) {
                // Each return path closes the trace marker opened on entry, so early exits repeat
                // the o call first.
                AppMethodBeat.o(260252);
                return;
            }
            driverFindCargoService.call("callVirtualNumber",
                    new Object[]{"imDetail", context, phoneNum, cargoId});
        } catch (MethodNotFoundException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(260252);
    }

    public static void dialViaCargoPlatform(Activity activity, String phoneNum, long cargoId, boolean toDetail) {
        AppMethodBeat.i(260253);
        try {
            // The host activity is converted into a context for the cargo plugin, and that context
            // is passed as the first call argument in place of the activity.
            final Context pluginContext = ApiManager.getImpl(IPluginController.class).host2PluginContext(activity, "com.solnorix.phantom.plugin.ymm.cargo");
            final IService driverFindCargoService = CommunicationServiceManager.getService("com.solnorix.phantom.plugin.ymm.cargo/DriverFindCargoService");
            if (driverFindCargoService == null) {
                AppMethodBeat.o(260253);
                return;
            }
            // Extra call options travel as a JSON string built from VirtualPhoneCallParams,
            // holding the source tags and the toDetail flag, in the fourth argument.
            String params = GSonUtil.toJsonString(new VirtualPhoneCallParams("imDetail", "im_new", toDetail));
            driverFindCargoService.call("callVirtualNumberWithExtrainfo", new Object[]{pluginContext, cargoId, phoneNum, params});
        } catch (MethodNotFoundException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(260253);
    }

    /**
     * Does nothing for an inactive activity. The keyboard is hidden only when the window's soft
     * input mode is not exactly SOFT_INPUT_STATE_HIDDEN and some view has focus, because the
     * window token comes from that focused view.
     */
    public static void hideKeyboard(Activity activity) {
        AppMethodBeat.i(260254);
        if (!LifecycleUtils.isActive(activity)) {
            AppMethodBeat.o(260254);
            return;
        }
        if (activity.getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN &&
                activity.getCurrentFocus() != null) {
            InputMethodManager im = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        AppMethodBeat.o(260254);
    }

    public static void showKeyboard(Activity activity) {
        AppMethodBeat.i(260255);
        if (activity != null) {
            showKeyboard(activity, activity.getCurrentFocus());
        }
        AppMethodBeat.o(260255);
    }

    /**
     * Requires an active activity that has a current focus, yet the keyboard is requested for
     * focusedView. SHOW_IMPLICIT marks the request as not made explicitly by the user.
     */
    public static void showKeyboard(Activity activity, View focusedView) {
        AppMethodBeat.i(260256);
        if (!LifecycleUtils.isActive(activity)) {
            AppMethodBeat.o(260256);
            return;
        }
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(focusedView, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        AppMethodBeat.o(260256);
    }

    public static void showCameraAlert(Context context) {
        AppMethodBeat.i(260257);
        showAlert(context, "无法使用相机，请在手机的设置中允许访问相机");
        AppMethodBeat.o(260257);
    }

    public static void showAudioRecordAlert(Context context) {
        AppMethodBeat.i(260258);
        showAlert(context, "开启录音权限以正常使用视频功能");
        AppMethodBeat.o(260258);
    }

    /**
     * The dialog is built only while the context is active. Its single positive button just
     * dismisses it, and nothing is shown for an inactive context.
     */
    public static void showAlert(Context context, String message) {
        AppMethodBeat.i(260259);
        if (LifecycleUtils.isActive(context)) {
            new XWAlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppMethodBeat.i(260244);
                            dialog.dismiss();
                            AppMethodBeat.o(260244);
                        }
                    })
                    .show();
        }
        AppMethodBeat.o(260259);
    }

    /**
     * Empty or null urls are ignored. Web urls are wrapped by UriFactory.web and opened through
     * the router. Any other url is parsed and routed as is, and only that branch catches failures,
     * printing them instead of passing them on.
     */
    public static void openUrl(Context context, String url) {
        AppMethodBeat.i(260260);
        if (TextUtils.isEmpty(url)) {
            AppMethodBeat.o(260260);
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            context.startActivity(Router.route(context, UriFactory.web(url, "")));
        } else {
            try {
                Uri uri = Uri.parse(url);
                context.startActivity(Router.route(context, uri));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        AppMethodBeat.o(260260);
    }

    public interface NetworkListener {
        void onNetConnected();

        void onNetDisconnected();
    }

    /**
     * Turns connectivity broadcasts into connected and disconnected callbacks. lastConnectState
     * holds the last reported state, so repeated broadcasts with the same state produce no
     * callback.
     */
    public static class NetWatcher extends BroadcastReceiver {
        private NetworkListener networkListener;
        private boolean lastConnectState;

        public void watch(NetworkListener listener) {
            AppMethodBeat.i(260245);
            networkListener = listener;
            // The state is recorded before registering, so a first broadcast that matches it
            // triggers no callback.
            lastConnectState = isConnected(ContextUtil.get());
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            ContextUtil.get().registerReceiver(this, filter);
            AppMethodBeat.o(260245);
        }

        /**
         * Must follow watch on the same instance, because unregistering a receiver that is not
         * registered throws IllegalArgumentException.
         */
        public void stopWatch() {
            AppMethodBeat.i(260246);
            ContextUtil.get().unregisterReceiver(this);
            networkListener = null;
            AppMethodBeat.o(260246);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AppMethodBeat.i(260247);
            if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean isConnected = isConnected(context);
                // Example: the recorded state is false and a broadcast finds a connected network,
                // so the state becomes true and onNetConnected runs; a later broadcast that is
                // still connected changes nothing.
                if (isConnected != lastConnectState) {
                    lastConnectState = isConnected;
                    if (isConnected) {
                        if (networkListener != null) {
                            networkListener.onNetConnected();
                        }
                    } else {
                        if (networkListener != null) {
                            networkListener.onNetDisconnected();
                        }
                    }
                }
            }
            AppMethodBeat.o(260247);
        }

        /**
         * A missing ConnectivityManager or no active network counts as disconnected.
         */
        private boolean isConnected(Context context) {
            AppMethodBeat.i(260248);
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                boolean connected = networkInfo != null && networkInfo.isConnected();
                AppMethodBeat.o(260248);
                return connected;
            }
            AppMethodBeat.o(260248);
            return false;
        }
    }
}
