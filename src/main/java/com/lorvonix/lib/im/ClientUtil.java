package com.lorvonix.lib.im;

import android.content.Context;

import com.lorvonix.biz.verify.data.DriverUserProfile;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.base.util.EnvironmentUtil;

/**
 * Which host app the plug-in runs in: a driver app, a shipper (consignor) app, or else the ETC app.
 */
public class ClientUtil {

    public static boolean isDriverClient() {
        return EnvironmentUtil.isYmmDriver() || EnvironmentUtil.isHcbDriver();
    }

    public static boolean isConsignorClient() {
        return EnvironmentUtil.isYmmConsignor() || EnvironmentUtil.isHcbConsignor();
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
        return isDriverClient() ? new DriverUserProfile() : null;
    }
}
