package com.lorvonix.lib.im;

import com.solnorix.phantom.plugin.ymm.im.BuildConfig;

public class PluginUtil {

    /**
     * The plug-in's own package, which names its activities in intents.
     */
    public static String getPackageName() {
        return BuildConfig.APPLICATION_ID;
    }
}
