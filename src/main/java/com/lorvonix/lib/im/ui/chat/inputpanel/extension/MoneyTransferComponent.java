/*
 * Opens the host pay service's transfer page for the chat partner and sends no chat message, since
 * produce returns null. The page needs the cargo plugin; when that plugin is not loaded, launch
 * marks a pending launch, registers one load listener the first time, and starts an asynchronous
 * load. That listener opens the page when the cargo plugin finishes loading and clears the pending
 * flag, so each pending request opens the page once. A tap is logged on every launch.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.extension;

import androidx.fragment.app.Fragment;

import com.lorvonix.biz.host.api.HostPayService;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.data.Conversation;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageComponent;
import com.lorvonix.lib.plugin.service.IPluginController;

import java.util.List;

public class MoneyTransferComponent implements MessageComponent {

    private boolean mIsCs;
    private Fragment fragment;
    private Conversation conversation;
    private IPluginController.OnPluginLoadListener mLoadListener;
    /**
     * Lets the registered listener open the page only for a launch still waiting on the plugin,
     * and only once per launch.
     */
    private boolean mPendingLaunch;

    public MoneyTransferComponent(Fragment fragment, Conversation conversation, boolean isCs) {
        mIsCs = isCs;
        this.fragment = fragment;
        this.conversation = conversation;
    }


    @Override
    public void launch(Callback callback) {
        if (!ApiManager.getImpl(IPluginController.class).hasLoadedPlugin("com.solnorix.phantom.plugin.ymm.cargo")) {
            mPendingLaunch = true;
            // Registered once and kept for the component's life; the listener passed to
            // loadPluginAsync below does nothing, so the page opens only through this one.
            if (mLoadListener == null) ApiManager.getImpl(IPluginController.class).addOnPluginLoadListener(mLoadListener = new IPluginController.OnPluginLoadListener() {
                @Override
                public void onLoadFinish(String pluginName) {
                    if (mPendingLaunch && "com.solnorix.phantom.plugin.ymm.cargo".equals(pluginName)) {
                        mPendingLaunch = false;
                        launchTransferPage();
                    }
                }

                @Override
                public void onLoadFail(String pluginName, String msg) {

                }
            });

            ApiManager.getImpl(IPluginController.class).loadPluginAsync("com.solnorix.phantom.plugin.ymm.cargo", new IPluginController.OnPluginLoadListener() {
                @Override
                public void onLoadFinish(String pluginName) {

                }

                @Override
                public void onLoadFail(String pluginName, String msg) {

                }
            });
        } else {
            // Clearing the flag here keeps a later load event from opening the page a second time.
            mPendingLaunch = false;
            launchTransferPage();
        }

        YmmLogger.commonLog().page("im_new").elementId("transfer_card").tap().enqueue();
    }

    @Override
    public List<YmmMsg> produce(Object... input) {
        return null;
    }

    private void launchTransferPage() {
        HostPayService payHostService = ApiManager.getImpl(HostPayService.class);
        // With no HostPayService implementation, nothing opens.
        if (payHostService != null) {
            // Self and partner ids are passed as strings, and the memo name is empty when the
            // partner has no user detail.
            payHostService.launchTransferPage(fragment.getContext(), String.valueOf(conversation.getSelfInfo().getId()), String.valueOf(conversation.getChatInfo().getId()), conversation.getChatInfo().getAvatar(), conversation.getChatInfo().getName(), conversation.getToUserDetail() == null ? "" : conversation.getToUserDetail().getMemoName());
        }
    }
}
