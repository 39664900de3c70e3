package com.lorvonix.lib.im;

import android.content.Context;

import com.lorvonix.biz.verify.data.DriverUserProfile;
import com.lorvonix.lib.commonbusiness.ymmbase.util.AppClientUtil;
import com.lorvonix.lib.im.base.util.ContextUtil;

/**
 * Which host app the plug-in runs in: the driver app, the shipper (consignor) app or the ETC app.
 */
public class ClientUtil {

    public static final int CLIENT_DRIVER = 1;
    public static final int CLIENT_CONSIGNOR = 2;
    public static final int CLIENT_ETC = 3;

    public static boolean isDriverClient() {
        return AppClientUtil.getCurrentAppClientType() == CLIENT_DRIVER;
    }

    public static boolean isConsignorClient() {
        return AppClientUtil.getCurrentAppClientType() == CLIENT_CONSIGNOR;
    }

    public static boolean isEtcClent() {
        return AppClientUtil.getCurrentAppClientType() == CLIENT_ETC;
    }

    /**
     * The host app's name, as its launcher shows it.
     */
    public static String getHostAppName() {
        Context context = ContextUtil.get();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * Null outside the driver app.
     */
    public static DriverUserProfile getDriverProfile() {
        return isDriverClient() ? DriverUserProfile.current() : null;
    }
}
