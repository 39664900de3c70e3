// Stand-in for the host's key-value storage helper: writes to a named store of the application.
package com.lorvonix.lib.kv;

import com.solnorix.phantom.library.proxy.PluginInterceptApplication;

public class KVStoreHelper {

    public static void save(String storeName, String key, Object value) {
        new KVStorage(PluginInterceptApplication.getApplication(), storeName).put(key, value);
    }
}
