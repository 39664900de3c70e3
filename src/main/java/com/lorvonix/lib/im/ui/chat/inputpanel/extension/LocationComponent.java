/*
 * Lets a chat user pick a location on a map page and send it as a location message. launch asks
 * for location permission and logs a tap; once permission is granted, the plugin named by
 * AMAP_PLUGIN_PACKAGE is loaded if needed, and then the select-location page opens through Router
 * for a REQUEST_CODE_MAP result. For trade conversations, the page URI carries an "extra" JSON
 * built from cached cargo locations, from locations fetched from the server (consignor client
 * only), or from the start city and order id. handle parses the picked point into mData and fires
 * the callback, and produce then builds the message from mData, so produce relies on a successful
 * handle first.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.extension;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.lorvonix.lib.commonbusiness.ymmbase.intent.PluginIntentHelper;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.ErrorInfo;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmBizCallback;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.YmmProgressDialog;
import com.lorvonix.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.JsonUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.LifecycleUtils;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.ClientUtil;
import com.lorvonix.lib.im.YmmMsgFactory;
import com.lorvonix.lib.im.api.ChatApi;
import com.lorvonix.lib.im.base.bean.NavExt;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.statistic.StatsTracker;
import com.lorvonix.lib.im.base.util.GSonUtil;
import com.lorvonix.lib.im.bean.CargoLocationRequest;
import com.lorvonix.lib.im.bean.CargoLocationResponse;
import com.lorvonix.lib.im.bean.UserInfo;
import com.lorvonix.lib.im.commonword.ChatEventType;
import com.lorvonix.lib.im.data.Conversation;
import com.lorvonix.lib.im.data.TradeConversation;
import com.lorvonix.lib.im.ui.chat.ResultHandler;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageComponent;
import com.lorvonix.lib.im.ui.chat.inputpanel.YmmMsgSourceManage;
import com.lorvonix.lib.im.ui.chat.inputpanel.extension.request.RequestCode;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.network.core.Call;
import com.lorvonix.lib.network.core.ServiceManager;
import com.lorvonix.lib.permission.MbPermission;
import com.lorvonix.lib.permission.RequestResult;
import com.lorvonix.lib.plugin.service.IPluginController;
import com.lorvonix.lib.scheme.Router;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocationComponent implements ResultHandler, MessageComponent {

    /**
     * Plugin package that is checked, and loaded if absent, before any select-location page is
     * routed.
     */
    private static final String AMAP_PLUGIN_PACKAGE = "com.solnorix.phantom.plugin.amap";

    /**
     * Base URI for trade conversations, to which formatUri appends the extra parameter; it differs
     * from the non-trade URI in openSelectLocation only by locType=current.
     */
    private static final String JUMP_URL = "wlqq://activity/nav_select_location?_module_=amap&_module_min_vc_=30600&source=sl_im&locType=current";

    private Fragment fragment;

    /**
     * Only picks the statistics page name in launch.
     */
    private boolean mIsCS;

    /**
     * Set by launch and called from handle, so launch must run before a map result arrives.
     */
    private MessageComponent.Callback callback;

    private UserInfo mOtherUserInfo;

    /**
     * Non-null only for a TradeConversation; null sends openSelectLocation down the plain route,
     * so routeNormal and fetchLocationsToRoute are reached only with a value here.
     */
    private TradeConversation tradeConversation;

    private Context mContext;

    /**
     * Last accepted map result, read field by field by produce.
     */
    private Data mData;

    /**
     * Created on first use by getProgressDialog and reused for every later show and dismiss.
     */
    private YmmProgressDialog mDialog;

    public LocationComponent(Fragment fragment, Conversation conversation, boolean isCS) {
        mIsCS = isCS;
        this.fragment = fragment;
        this.mContext = fragment.getContext();
        this.mOtherUserInfo = conversation.getChatInfo();
        this.tradeConversation = conversation instanceof TradeConversation ? (TradeConversation) conversation : null;
    }

    @Override
    public void launch(Callback callback) {
        this.callback = callback;
        // The rationale shown is the host app name followed directly by the resource text.
        String requestHint = fragment.getString(R.string.rationale_permission_acquire_location);
        // Fine and coarse location are requested together, and only onGranted continues; the tap
        // statistic below is logged whatever the permission outcome.
        MbPermission.with(fragment.getActivity()).rationale(TextUtils.concat(ClientUtil.getHostAppName(), requestHint).toString()).request(new RequestResult() {
            @Override
            public void onGranted(List<String> grantedPermissions) {
                onPermissionGranted();
            }

            @Override
            public void onDenied(List<String> grantedPermissions, List<String> deniedPermissions) {

            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Customer service is checked first, then a trade conversation of type 6, otherwise the
        // default page.
        if (mIsCS) {
            // 客服
            StatsTracker.statsTap("onlineSession-window", "location");
        } else if (tradeConversation != null && tradeConversation.getConversationType() == 6) {
            //车主群
            StatsTracker.statsTap("im_drivers", "location_card");
        } else {
            StatsTracker.statsTap("im_new", "location_card");
        }
    }

    private void onPermissionGranted() {
        // An already loaded plugin opens the page at once; otherwise a progress dialog covers the
        // asynchronous load.
        if (ApiManager.getImpl(IPluginController.class).hasLoadedPlugin(AMAP_PLUGIN_PACKAGE)) {
            openSelectLocation();
        } else {
            showProgress();
            ApiManager.getImpl(IPluginController.class).loadPluginAsync(AMAP_PLUGIN_PACKAGE, new IPluginController.OnPluginLoadListener() {
                @Override
                public void onLoadFinish(String pluginName) {
                    // Only a finish for this package closes the dialog and opens the page, while a
                    // failure for any name closes it and toasts the failure message.
                    if (AMAP_PLUGIN_PACKAGE.equals(pluginName)) {
                        dismissProgress();
                        openSelectLocation();
                    }
                }

                @Override
                public void onLoadFail(String pluginName, String msg) {
                    dismissProgress();
                    ToastUtil.showToast(mContext, msg);
                }
            });
        }
    }

    private void openSelectLocation() {
        // Three cases: no trade conversation, a trade conversation without cached location info,
        // and one with cached info.
        if (tradeConversation == null) { // 非交易会话，直接打开选点页
            route("wlqq://activity/nav_select_location?_module_=amap&_module_min_vc_=30600&source=sl_im");
        } else if (TextUtils.isEmpty(tradeConversation.getCargoLocationInfo())) {
            // Without cached info, only the consignor client asks the server for cargo locations;
            // other clients fall back to city and order.
            if (ClientUtil.isConsignorClient()) {
                fetchLocationsToRoute();
            } else {
                routeNormal();
            }
        } else {
            JsonObject json = new JsonObject();
            // addProperty stores the cached text as a JSON string, so cached "[...]" becomes
            // {"locations":"[...]"} rather than a nested array.
            json.addProperty("locations", tradeConversation.getCargoLocationInfo());
            route(formatUri(String.valueOf(json)));
        }
    }

    private void fetchLocationsToRoute() {
        showProgress();
        // The server query is keyed by the conversation's cargo id and order id.
        CargoLocationRequest req = new CargoLocationRequest(tradeConversation.getCargoId(), tradeConversation.getOrderId());
        ServiceManager.getService(ChatApi.class).queryCargoLocationData(req).enqueue(mContext, new YmmBizCallback<CargoLocationResponse>(mContext) {

            @Override
            public void onBizSuccess(CargoLocationResponse response) {
                dismissProgress();
                // With locations, the extra holds orderId, the start city as cityName, and the
                // locations serialized to a JSON string; otherwise the city-and-order fallback is
                // used.
                if (CollectionUtil.isNotEmpty(response.locations)) {
                    JsonObject json = new JsonObject();
                    json.addProperty("orderId", tradeConversation.getOrderId());
                    json.addProperty("cityName", tradeConversation.getStartCity());
                    json.addProperty("locations", JsonUtil.toJson(response.locations));
                    route(formatUri(String.valueOf(json)));
                } else {
                    routeNormal();
                }
            }

            @Override
            public void onError(Call call, ErrorInfo error) {
                // A failed request still opens the page through the fallback, so the user can pick
                // a point anyway.
                super.onError(call, error);
                dismissProgress();
                routeNormal();
            }
        });
    }

    private void routeNormal() {
        // Fallback extra: a NavExt holding the start city and the order id converted to a string.
        NavExt extra = new NavExt();
        extra.setCityName(tradeConversation.getStartCity());
        extra.setOrderId(String.valueOf(tradeConversation.getOrderId()));
        route(formatUri(JsonUtil.toJson(extra)));
    }

    private String formatUri(String data) {
        // appendQueryParameter percent-encodes the JSON, so {"orderId":1} is appended as
        // extra=%7B%22orderId%22%3A1%7D.
        String uri = Uri.parse(JUMP_URL)
                .buildUpon()
                .appendQueryParameter("extra", data)
                .toString();
        Log.d("LocationComponent", uri);
        return uri;
    }

    private void route(String uriStr) {
        Intent intent = Router.route(fragment.getContext(), Uri.parse(uriStr));

        // Router may return a wrapped plugin intent, which is unwrapped before the plugin
        // controller starts it.
        if (PluginIntentHelper.isWrapped(intent)) {
            intent = PluginIntentHelper.unwrapIntent(intent);
        }
        try {
            // Starting for result through the fragment lets handle receive REQUEST_CODE_MAP; an
            // IllegalStateException is only printed, and then no page opens.
            ApiManager.getImpl(IPluginController.class).startActivityForResult(fragment, intent, RequestCode.REQUEST_CODE_MAP);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle(int requestCode, Intent data) {
        // The map request code matches route(). A missing intent, unparsable "params" or a result of
        // "noChoose" means nothing is sent. Otherwise the data is kept for produce() and the send
        // event and callback fire.
        if (requestCode == RequestCode.REQUEST_CODE_MAP) {
            if (data == null) return;
            String extra = data.getStringExtra("params");

            Data locationData = GSonUtil.parseSafely(extra, Data.class);

            if (locationData == null || TextUtils.equals(locationData.result, "noChoose")) {
                return;
            }
            this.mData = locationData;
            // The sending event is posted before onDataReady, and produce later reads mData stored
            // just above.
            EventBus.getDefault().post(new ChatEventType.SelectSendingMsgEvent(1));

            callback.onDataReady();
        }
    }

    @Override
    public List<YmmMsg> produce(Object... input) {
        // The input arguments are ignored; the receiver is the other user's IM id, and
        // coordinates, snippet, title, province and city come from mData.
        YmmMsg msg = YmmMsgFactory.createLocationSendMsg(mOtherUserInfo.getUserIMId(), null, null, mData.lat, mData.lng,
                mData.snippet, mData.title, mData.provinceName, mData.cityName);
        msg.setMsgSource(mData.msgSource);

        // locType suffixes the source tag, so "current" gives "loc_component_current" from the
        // menu entrance and "guess_send_loc_current" otherwise; a null locType yields the text
        // "null".
        String location = mData.locType;

        if ("menu_extension".equals(YmmMsgSourceManage.getMsgMenuEntrance())) {
            YmmMsgSourceManage.markMsgSource("loc_component_" + location);
        } else {
            YmmMsgSourceManage.markMsgSource("guess_send_loc_" + location);
        }
        // The marked tag is applied after the result's own msgSource was set on the message.
        YmmMsgSourceManage.setMsgSource(msg);
        List<YmmMsg> msgs = new ArrayList<>();
        msgs.add(msg);
        return msgs;
    }

    private YmmProgressDialog getProgressDialog() {
        if (mDialog == null) {
            mDialog = new YmmProgressDialog(mContext);
        }
        return mDialog;
    }

    private void showProgress() {
        YmmProgressDialog progressDialog = getProgressDialog();
        // The dialog is shown only while the context is active or the dialog is already showing.
        if (LifecycleUtils.isActive(mContext) || progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        YmmProgressDialog progressDialog = getProgressDialog();

        // Dismisses only a showing dialog, so calls without a prior show do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Filled by Gson from the "params" extra, matching JSON keys to these field names; a result of
     * "noChoose" stops handle.
     */
    private static class Data {
        String cityName;
        String locType;
        double lat;
        double lng;
        String title;
        String snippet;
        String provinceName;
        String msgSource;
        String result;
    }
}
