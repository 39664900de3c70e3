/*
 * Builds Intents for the IM screens. Activity intents are created against local classes and then
 * given the package name from PluginUtil, so they target that package rather than the caller's.
 * get() returns one shared instance, created on first use. sendPosition differs: it routes a fixed
 * scheme URI and only unwraps the result.
 */
package com.lorvonix.lib.im.intent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorvonix.lib.commonbusiness.ymmbase.intent.PluginIntentHelper;
import com.lorvonix.lib.im.PluginUtil;
import com.lorvonix.lib.im.ui.CallLogSecondPageActivity;
import com.lorvonix.lib.im.ui.CargoAndCallLogMixPageActivity;
import com.lorvonix.lib.im.ui.chats.TeamMessageListActivity;
import com.lorvonix.lib.im.ui.settings.SettingsActivity;
import com.lorvonix.lib.scheme.Router;

public class ChatIntentBuilder {
    private static ChatIntentBuilder sInstance = null;

    public static ChatIntentBuilder get() {
        if (sInstance == null) {
            sInstance = new ChatIntentBuilder();
        }
        return sInstance;
    }

    private ChatIntentBuilder() {
    }

    private static String getPackageName() {
        return PluginUtil.getPackageName();
    }

    /**
     * Keeps the class name and swaps only the package. For example, a component of the caller's
     * package and SettingsActivity becomes PluginUtil's package and SettingsActivity. Intents with
     * no component come back untouched.
     */
    private static Intent replacePackage(Intent intent) {
        ComponentName oldComponent = intent.getComponent();
        if (oldComponent == null) {
            return intent;
        }
        ComponentName newComponent = new ComponentName(getPackageName(), oldComponent.getClassName());
        // setComponent changes the passed intent itself, so chats returns the same object it was
        // given.
        intent.setComponent(newComponent);
        return intent;
    }

    public Intent chats(Intent intent) {
        return replacePackage(intent);
    }

    public Intent teamChatList(Context context) {
        Intent intent = new Intent(context, TeamMessageListActivity.class);
        intent = replacePackage(intent);
        return intent;
    }

    public Intent setting(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        return replacePackage(intent);
    }

    public Intent sendPosition(Context context) {
        String navSelectLocationUri = "wlqq://activity/nav_select_location?_module_=amap&_module_min_vc_=30600&source=sl_im";
        Intent intent = Router.route(context, Uri.parse(navSelectLocationUri));
        // The Router result may be wrapped by PluginIntentHelper; it is unwrapped to the inner
        // intent, and its package is not replaced.
        if (PluginIntentHelper.isWrapped(intent)) {
            intent = PluginIntentHelper.unwrapIntent(intent);
        }
        return intent;
    }

    public Intent CallLogSecondPage(Context context) {
        Intent intent = new Intent(context, CallLogSecondPageActivity.class);
        return replacePackage(intent);
    }

    public Intent CargoAndCallLogMixedPage(Context context) {
        Intent intent = new Intent(context, CargoAndCallLogMixPageActivity.class);
        return replacePackage(intent);
    }
}
