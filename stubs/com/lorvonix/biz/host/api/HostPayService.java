// Stand-in for the host's payment service. Payment is not rebuilt: the transfer page is not there,
// and asking for it is logged and recorded (payer and payee ids).
package com.lorvonix.biz.host.api;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostPayService {

    private static final List<String> TRANSFER_REQUESTS = new CopyOnWriteArrayList<>();

    public void launchTransferPage(Context context, String selfUserId, String toUserId, String toAvatar,
                                   String toName, String toMemoName) {
        Log.i("HostPayService", "no transfer page, " + selfUserId + " -> " + toUserId);
        TRANSFER_REQUESTS.add(selfUserId + "->" + toUserId);
    }

    public static List<String> transferRequests() {
        return TRANSFER_REQUESTS;
    }
}
