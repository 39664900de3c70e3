// Stand-in for the host's plug-in controller: loads plug-ins by package name and calls back.
package com.lorvonix.lib.plugin.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public interface IPluginController {

    boolean hasLoadedPlugin(String pluginPackage);

    void loadPluginAsync(String pluginPackage, OnPluginLoadListener listener);

    void addOnPluginLoadListener(OnPluginLoadListener listener);

    Context host2PluginContext(Activity activity, String pluginPackage);

    void startActivityForResult(Fragment fragment, Intent intent, int requestCode);

    interface OnPluginLoadListener {
        void onLoadFinish(String pluginPackage);

        void onLoadFail(String pluginPackage, String reason);
    }
}
