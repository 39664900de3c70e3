// Stand-in for the host's module framework: what a registered module owns, its router, its core
// businesses (one instance per class) and its key-value stores.
package com.mb.framework;

import android.content.Context;

import com.lorvonix.lib.kv.KVStorage;
import com.lorvonix.lib.tracker.service.MBPageTracker;
import com.lorvonix.lib.tracker.service.pub.IPage;
import com.lorvonix.lib.tracker.service.tracker.model.TrackerModuleInfo;
import com.solnorix.phantom.library.proxy.PluginInterceptApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CoreContext {

    private final String name;
    private final ModuleRouter router = new ModuleRouter();
    private final Map<Class<?>, Object> coreBiz = new ConcurrentHashMap<>();
    Context context;

    CoreContext(String name) {
        this.name = name;
    }

    public ModuleRouter router() {
        return router;
    }

    public <T> T getCoreBiz(Class<T> type) {
        return type.cast(coreBiz.computeIfAbsent(type, CoreContext::create));
    }

    public KVStorage kvStorage(String storeName) {
        Context base = context != null ? context : PluginInterceptApplication.getApplication();
        return new KVStorage(base, name + "_" + storeName);
    }

    /** The page tracker of a page of this module. */
    public MBPageTracker tracker(IPage page) {
        return new MBPageTracker(TrackerModuleInfo.create(name), page);
    }

    private static Object create(Class<?> type) {
        try {
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no core biz " + type.getName(), e);
        }
    }
}
