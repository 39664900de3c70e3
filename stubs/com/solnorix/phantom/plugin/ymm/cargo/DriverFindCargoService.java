// Stand-in for the cargo plug-in's DriverFindCargoService: its tab methods give plain Fragments that
// show their name, and its call methods hand the number to the system dialer.
package com.solnorix.phantom.plugin.ymm.cargo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.solnorix.phantom.communication.PhantomService;
import com.solnorix.phantom.communication.RemoteMethod;

@PhantomService(name = "com.solnorix.phantom.plugin.ymm.cargo/DriverFindCargoService", version = 1)
public class DriverFindCargoService {

    @RemoteMethod(name = "tabCallLogFragment")
    public Fragment tabCallLogFragment(Context context) {
        return CargoTabFragment.newInstance("tabCallLogFragment");
    }

    @RemoteMethod(name = "tabOrderCallFragment")
    public Fragment tabOrderCallFragment(Context context) {
        return CargoTabFragment.newInstance("tabOrderCallFragment");
    }

    @RemoteMethod(name = "tabCargoHistoryFragment")
    public Fragment tabCargoHistoryFragment(Context context) {
        return CargoTabFragment.newInstance("tabCargoHistoryFragment");
    }

    @RemoteMethod(name = "callVirtualNumber")
    public void callVirtualNumber(String source, Context context, String phoneNum, long cargoId) {
        dial(context, phoneNum);
    }

    @RemoteMethod(name = "callVirtualNumberWithExtrainfo")
    public void callVirtualNumberWithExtrainfo(Context context, long cargoId, String phoneNum, String extraInfo) {
        dial(context, phoneNum);
    }

    private static void dial(Context context, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
