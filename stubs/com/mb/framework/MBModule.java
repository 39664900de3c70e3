// Stand-in for the host's module framework: modules by name. of() gives the same CoreContext before
// and after register().
package com.mb.framework;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MBModule {

    private static final Map<String, CoreContext> MODULES = new ConcurrentHashMap<>();

    public static CoreContext register(Context context, String name) {
        CoreContext module = of(name);
        module.context = context.getApplicationContext();
        return module;
    }

    public static CoreContext of(String name) {
        return MODULES.computeIfAbsent(name, CoreContext::new);
    }

    /** The module a context belongs to: the one registered from its application. */
    public static CoreContext of(Context context) {
        Context app = context.getApplicationContext();
        for (CoreContext module : MODULES.values()) {
            if (module.context == app) {
                return module;
            }
        }
        return null;
    }

    /** The registered module of that name, or null. */
    public static CoreContext find(String name) {
        CoreContext module = MODULES.get(name);
        return module != null && module.context != null ? module : null;
    }
}
