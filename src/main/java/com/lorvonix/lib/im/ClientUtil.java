package com.lorvonix.lib.im;

import android.content.Context;

import com.lorvonix.biz.verify.data.DriverUserProfile;
import com.lorvonix.lib.commonbusiness.ymmbase.util.AppClientUtil;
import com.lorvonix.lib.im.base.util.ContextUtil;

/**
 * Which host app the plug-in runs in: a driver app, a shipper (consignor) app, or else the ETC app.
 * The client types are those EnvironmentUtil names.
 */
public class ClientUtil {

    private static final int YMM_CONSIGNOR = 1;
    private static final int YMM_DRIVER = 2;
    private static final int HCB_DRIVER = 27;
    private static final int HCB_CONSIGNOR = 28;

    public static boolean isDriverClient() {
        int type = AppClientUtil.getCurrentAppClientType();
        return type == YMM_DRIVER || type == HCB_DRIVER;
    }

    public static boolean isConsignorClient() {
        int type = AppClientUtil.getCurrentAppClientType();
        return type == YMM_CONSIGNOR || type == HCB_CONSIGNOR;
    }

    public static boolean isEtcClent() {
        return !isDriverClient() && !isConsignorClient();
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
