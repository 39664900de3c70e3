// Stand-in for the host's payment service. Payment is not rebuilt: the transfer page is not there,
// and asking for it is only logged.
package com.lorvonix.biz.host.api;

import android.content.Context;
import android.util.Log;

public class HostPayService {

    public void launchTransferPage(Context context, String selfUserId, String toUserId, String toAvatar,
                                   String toName, String toMemoName) {
        Log.i("HostPayService", "no transfer page, " + selfUserId + " -> " + toUserId);
    }
}
