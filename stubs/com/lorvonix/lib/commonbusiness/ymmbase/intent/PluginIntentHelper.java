// Stand-in for the host library's plug-in intent helper: an intent meant for a plug-in may travel
// wrapped in a host intent, the real one in the extra KEY_WRAPPED.
package com.lorvonix.lib.commonbusiness.ymmbase.intent;

import android.content.Intent;

public class PluginIntentHelper {

    public static final String KEY_WRAPPED = "plugin_wrapped_intent";

    public static boolean isWrapped(Intent intent) {
        return intent != null && intent.hasExtra(KEY_WRAPPED);
    }

    public static Intent unwrapIntent(Intent intent) {
        return intent.getParcelableExtra(KEY_WRAPPED);
    }
}
