/*
 * A message-settings screen with two switches and three clear actions. The first switch, for
 * ignoring chat messages, is read from and written to IChatDataSourceService; it is hidden in the
 * Hcb app but still loaded. The second switch, allowing drivers to start a chat, is loaded from
 * the server only on the consignor client and saves every toggle back to the server. Three rows
 * clear notification messages, activity messages or chat history, each behind a confirmation
 * dialog. Each switch gets its change listener only after its initial state is set, so loading a
 * value never writes it back.
 */
package com.lorvonix.lib.im.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.xiwei.logistics.common.uis.widgets.XwTitlebar;
import com.lorvonix.lib.common_service.IEnvironmentService;
import com.lorvonix.lib.commonbusiness.merge.response.EmptyRequest;
import com.lorvonix.lib.commonbusiness.ymmbase.YmmCompatActivity;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.ErrorInfo;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmBizCallback;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmSilentCallback;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.widget.XWAlertDialog;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.ClientUtil;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.api.ImMessageService;
import com.lorvonix.lib.im.base.util.EnvironmentUtil;
import com.lorvonix.lib.im.bean.AllowChatSwitchRequest;
import com.lorvonix.lib.im.bean.AllowChatSwitchResponse;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.widget.IMSwitchItemLayout;
import com.lorvonix.lib.im.util.UnReadMsgUtils;
import com.lorvonix.lib.lib_im_service.IChatDataSourceService;
import com.lorvonix.lib.lib_im_service.callback.CheckChatIgnoreCallBack;
import com.lorvonix.lib.network.core.Call;
import com.lorvonix.lib.network.core.ServiceManager;
import com.lorvonix.service.inbox.CleanMessageListener;
import com.lorvonix.service.inbox.InboxMsgService;

@Deprecated
public class SettingsActivity extends YmmCompatActivity implements View.OnClickListener {

    /**
     * Kept in a field so the network callbacks can detach it around a programmatic setChecked and
     * then attach it again.
     */
    private CompoundButton.OnCheckedChangeListener allowIMMessageSwitchListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_settings);

        XwTitlebar titlebar = findViewById(R.id.xwtitle);
        titlebar.setTitle("消息设置");
        titlebar.setLeftBack(this);

        IMSwitchItemLayout menuMessageSwitch = findViewById(R.id.item_message_switch);
        menuMessageSwitch.setTitle("忽略聊天消息");
        if (EnvironmentUtil.isHcbApp()) {
            menuMessageSwitch.setVisibility(View.GONE);
        }
        IChatDataSourceService chatDataSourceService = ApiManager.getImpl(IChatDataSourceService.class);
        // The listener is attached only after the stored value is applied. If the check fails, no
        // listener is attached, so toggling the switch then stores nothing.
        chatDataSourceService.isShowChatIgnore(new CheckChatIgnoreCallBack() {
            @Override
            public void OnCheckResult(boolean result) {
                menuMessageSwitch.setChecked(result);
                menuMessageSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    ApiManager.getImpl(IChatDataSourceService.class).setChatIgnoreOpen(isChecked);
                });
            }

            @Override
            public void OnCheckError() {
            }
        });

        IMSwitchItemLayout menuAllowImMessageSwitch = findViewById(R.id.item_allow_im_switch);
        menuAllowImMessageSwitch.setTitle("允许司机发起聊天");
        // Every user toggle sends the new state to the server, and the reply decides the switch's
        // final position.
        allowIMMessageSwitchListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AllowChatSwitchRequest request = new AllowChatSwitchRequest(isChecked);
                ServiceManager.getService(ImMessageService.class)
                        .updateAllowImChatStatus(request)
                        .enqueue(new YmmBizCallback<AllowChatSwitchResponse>(SettingsActivity.this) {
                            @Override
                            public void onBizSuccess(AllowChatSwitchResponse allowChatSwitchResponse) {
                                // A response without data leaves the switch where the user put
                                // it.
                                if (allowChatSwitchResponse != null && allowChatSwitchResponse.getData() != null) {
                                    // Detaching the listener first stops setChecked from sending a
                                    // second update request.
                                    menuAllowImMessageSwitch.setOnCheckedChangeListener(null);
                                    // A cargo value of 1 means on; any other value turns the
                                    // switch off.
                                    menuAllowImMessageSwitch.setChecked(allowChatSwitchResponse.getData().getCargo() == 1);
                                    menuAllowImMessageSwitch.setOnCheckedChangeListener(allowIMMessageSwitchListener);
                                }
                            }

                            @Override
                            public void onError(Call<AllowChatSwitchResponse> call, ErrorInfo error) {
                                super.onError(call, error);
                                // Revert the switch without triggering the listener again
                                menuAllowImMessageSwitch.setOnCheckedChangeListener(null);
                                // The value before this toggle was the opposite of isChecked, so
                                // this restores what the user saw before tapping.
                                menuAllowImMessageSwitch.setChecked(!isChecked);
                                menuAllowImMessageSwitch.setOnCheckedChangeListener(allowIMMessageSwitchListener);
                            }
                        });
            }
        };

        // Only the consignor client loads this setting. The switch becomes visible only when the
        // server returns data.
        if (ClientUtil.isConsignorClient()) {
            ServiceManager.getService(ImMessageService.class)
                    .getAllowImChatStatus(new EmptyRequest())
                    .enqueue(new YmmSilentCallback<AllowChatSwitchResponse>() {
                        @Override
                        public void onBizSuccess(AllowChatSwitchResponse allowChatSwitchResponse) {
                            super.onBizSuccess(allowChatSwitchResponse);
                            if (allowChatSwitchResponse != null && allowChatSwitchResponse.getData() != null) {
                                menuAllowImMessageSwitch.setVisibility(View.VISIBLE);
                                // The initial value is set before the listener is attached at the
                                // end of this branch, so showing the loaded state sends no update.
                                menuAllowImMessageSwitch.setChecked(allowChatSwitchResponse.getData().getCargo() == 1);
                                YmmLogger.commonLog()
                                        .page("im_setting")
                                        .elementId("im_cargo_view")
                                        .view()
                                        .enqueue();
                                menuAllowImMessageSwitch.setOnCheckedChangeListener(allowIMMessageSwitchListener);
                            } else {
                                // A response without data hides the option instead of showing an
                                // unknown state.
                                menuAllowImMessageSwitch.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Call<AllowChatSwitchResponse> call, ErrorInfo error) {
                            super.onError(call, error);
                            // On a failed load, the switch is hidden rather than left in an
                            // unknown state.
                            menuAllowImMessageSwitch.setVisibility(View.GONE);
                        }
                    });
        }

        // All three rows send their clicks to this activity's onClick, which tells them apart by
        // the row's view id.
        MenuHolder menuClearNotificationMessage = new MenuHolder(findViewById(R.id.clear_notification_message));
        menuClearNotificationMessage.setTitle("清空通知消息");
        menuClearNotificationMessage.setHint("默认30天自动清空");
        menuClearNotificationMessage.setOnClickListener(this);
        MenuHolder menuClearActivityMessage = new MenuHolder(findViewById(R.id.clear_activity_message));
        menuClearActivityMessage.setTitle("清空活动消息");
        menuClearActivityMessage.setHint("默认30天自动清空");
        menuClearActivityMessage.setOnClickListener(this);
        MenuHolder menuClearChatHistory = new MenuHolder(findViewById(R.id.clear_chat_history));
        menuClearChatHistory.setTitle("清空聊天记录");
        menuClearChatHistory.setHint("清空之后会丢失所有聊天凭据，请慎重");
        menuClearChatHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clear_notification_message) {
            ConfirmDialogHelper.show(this, "确认清空吗", () -> {
                InboxMsgService msgService = ApiManager.getImpl(InboxMsgService.class);
                // Deletes inbox messages of type 2. On success, it also clears that conversation's
                // unread count, chosen by environment.
                msgService.cleanMessage(this, 2, new CleanMessageListener() {
                    @Override
                    public void onSuccess() {
                        // NPC id depends on the current environment
                        String env = ApiManager.getImpl(IEnvironmentService.class).getCurrentEnv();
                        // The id is picked by environment name: "qa" gives the first id, "dev" the
                        // second, and any other value, including null, gives the third.
                        String npcId = "qa".equals(env) ? "967933835900104119" : "dev".equals(env) ? "965006065496341536" : "600608457604753815";
                        UnReadMsgUtils.getInstance().clearNpcMessageWithUnReadMsgCount(npcId);
                        ToastUtil.showToast(SettingsActivity.this, "数据已清空");
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(SettingsActivity.this, "数据清空失败");
                    }
                });
            });
        }
        if (id == R.id.clear_activity_message) {
            ConfirmDialogHelper.show(this, "确认清空吗", () -> {
                InboxMsgService msgService = ApiManager.getImpl(InboxMsgService.class);
                // Same flow as the notification row, but with type 3 and a different id for each
                // environment.
                msgService.cleanMessage(this, 3, new CleanMessageListener() {
                    @Override
                    public void onSuccess() {
                        String env = ApiManager.getImpl(IEnvironmentService.class).getCurrentEnv();
                        String npcId = "qa".equals(env) ? "967933835900104118" : "dev".equals(env) ? "965006065496341537" : "23651742484737866";
                        UnReadMsgUtils.getInstance().clearNpcMessageWithUnReadMsgCount(npcId);
                        ToastUtil.showToast(SettingsActivity.this, "数据已清空");
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(SettingsActivity.this, "数据清空失败");
                    }
                });
            });
        }
        if (id == R.id.clear_chat_history) {
            ConfirmDialogHelper.show(this, "清空之后会丢失所有聊天凭据，你确认吗", () -> {
                // Chat history is cleared through IMManager with a different listener type, and no
                // unread count is reset afterwards.
                IMManager.INSTANCE.clearAllMessage(this, new com.lorvonix.lib.lib_im_service.callback.CleanMessageListener() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.showToast(SettingsActivity.this, "数据已清空");
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(SettingsActivity.this, "数据清空失败");
                    }
                });
            });
        }
    }

    /**
     * Shows a two-button dialog. The positive button closes the dialog and then calls the listener
     * if one is given; the negative button only closes it.
     */
    private static class ConfirmDialogHelper {

        public static void show(Context context, CharSequence message, OnConfirmListener listener) {
            new XWAlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("清空", (dialog, which) -> {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
        }

        interface OnConfirmListener {
            void onConfirm();
        }
    }

    /**
     * Wraps one clear row. The click listener is set on the row's root view, so v.getId() in
     * onClick is the row's own id.
     */
    private static class MenuHolder {
        View root;
        TextView tvTitle;
        TextView tvHint;

        public MenuHolder(View root) {
            this.root = root;
            tvTitle = root.findViewById(R.id.title);
            tvHint = root.findViewById(R.id.hint);
        }

        public void setTitle(CharSequence text) {
            tvTitle.setText(text);
        }

        public void setHint(CharSequence text) {
            tvHint.setText(text);
        }

        public void setOnClickListener(View.OnClickListener l) {
            root.setOnClickListener(l);
        }

    }
}
