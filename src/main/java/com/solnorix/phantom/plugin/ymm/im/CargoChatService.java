/*
 * Exposes a remote method, registered under a named service, that hands callers a chat
 * conversation fragment. A logged-in user gets the driver or consignor variant, chosen by client
 * type and given the caller's context, while anyone else gets a blank Fragment. A RealTrack seeded
 * on entry records the cost of building the fragment.
 */
package com.solnorix.phantom.plugin.ymm.im;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.solnorix.phantom.communication.PhantomService;
import com.solnorix.phantom.communication.RemoteMethod;
import com.lorvonix.lib.account.AccountService;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.ClientUtil;
import com.lorvonix.lib.im.base.statistic.RealTrack;
import com.lorvonix.lib.im.ui.CargoConversationFragmentConsignor0611;
import com.lorvonix.lib.im.ui.CargoConversationFragmentDriver0611;

@PhantomService(name = "com.solnorix.phantom.plugin.ymm.im/CargoChatService", version = 1)
public class CargoChatService {

    @RemoteMethod(name = "cargoChatFragment")
    public Fragment caroChatConversationList(Context context) {
        Fragment fragment;
        // Seeded before the login check so that statsCost below covers every branch.
        RealTrack track = new RealTrack("visit_api_service_cargo_chat").seed();
        AccountService accountService = ApiManager.getImpl(AccountService.class);
        if (accountService.isLogin(context)) {
            if (ClientUtil.isDriverClient()) {
                fragment = CargoConversationFragmentDriver0611.newInstance();
                ((CargoConversationFragmentDriver0611) fragment).setOutterContext(context);
            } else {
                fragment = CargoConversationFragmentConsignor0611.newInstance();
                ((CargoConversationFragmentConsignor0611) fragment).setOutterContext(context);
            }
        } else {
            // A logged-out caller still receives a non-null fragment, just an empty one.
            fragment = new Fragment();
        }
        track.statsCost();
        return fragment;
    }
}
