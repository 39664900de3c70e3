// Stand-in for the host's client-type lookup: the type comes from the setting im.client.type.
package com.lorvonix.lib.commonbusiness.ymmbase.util;

import android.content.Context;

public class AppClientUtil {

    public static int getCurrentAppClientType() {
        return Integer.parseInt(System.getProperty("im.client.type", "1"));
    }

    public static int getCurrentAppClientType(Context context) {
        return getCurrentAppClientType();
    }
}
