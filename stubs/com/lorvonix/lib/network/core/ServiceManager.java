// Stand-in for the host network module's service factory: Retrofit services on the default or a given config.
package com.lorvonix.lib.network.core;

public class ServiceManager {

    public static <T> T getService(Class<T> service) {
        return getService(CommonConfig.getDefault(), service);
    }

    public static <T> T getService(CommonConfig config, Class<T> service) {
        return config.retrofitBuilder().build().create(service);
    }
}
