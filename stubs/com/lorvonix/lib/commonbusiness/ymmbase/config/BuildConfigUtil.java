// Stand-in for the host library's build config: debug when the setting im.debug is true.
package com.lorvonix.lib.commonbusiness.ymmbase.config;

public class BuildConfigUtil {

    public static boolean isDebug() {
        return Boolean.getBoolean("im.debug");
    }
}
