// Stand-in for the host's plug-in controller: no code is loaded. "Loading" a plug-in registers the
// stand-in services it offers (the cargo plug-in's DriverFindCargoService, the map plug-in's pages), marks it loaded and
// reports that on the main thread. Plug-ins share the host's context here, and a page that
// routing did not find (a null intent) is not started.
package com.lorvonix.lib.plugin.service;

import com.lorvonix.lib.commonbusiness.ymmbase.util.ContextUtil;
import com.solnorix.phantom.plugin.amap.AmapPlugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.plugin.ymm.cargo.DriverFindCargoService;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class PluginControllerImpl implements IPluginController {

    private static final String CARGO_PLUGIN = "com.solnorix.phantom.plugin.ymm.cargo";
    private static final String AMAP_PLUGIN = "com.solnorix.phantom.plugin.amap";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> loaded = new CopyOnWriteArraySet<>();
    private final List<OnPluginLoadListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public boolean hasLoadedPlugin(String pluginPackage) {
        return loaded.contains(pluginPackage);
    }

    @Override
    public void loadPluginAsync(String pluginPackage, OnPluginLoadListener listener) {
        mainHandler.post(() -> {
            if (loaded.add(pluginPackage) && CARGO_PLUGIN.equals(pluginPackage)) {
                CommunicationServiceManager.registerService(new DriverFindCargoService());
            }
            if (AMAP_PLUGIN.equals(pluginPackage)) {
                AmapPlugin.register(ContextUtil.get());
            }
            if (listener != null) {
                listener.onLoadFinish(pluginPackage);
            }
            for (OnPluginLoadListener each : listeners) {
                each.onLoadFinish(pluginPackage);
            }
        });
    }

    @Override
    public void addOnPluginLoadListener(OnPluginLoadListener listener) {
        listeners.add(listener);
    }

    @Override
    public Context host2PluginContext(Activity activity, String pluginPackage) {
        return activity;
    }

    @Override
    public void startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        if (intent == null) {
            Log.w("PluginController", "no page to start");
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }
}
