// Stand-in for the host network module's service factory: Retrofit services on the default or a given config, always with the module's client and its headers.
package com.lorvonix.lib.network.core;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;

public class ServiceManager {

    public static <T> T getService(Class<T> service) {
        return getService(CommonConfig.getDefault(), service);
    }

    /**
     * A config built before the IM server stand-in started (its port 8080 by default) still reaches
     * the server at the port the setting im.server.port now gives.
     */
    public static <T> T getService(CommonConfig config, Class<T> service) {
        Retrofit.Builder builder = config.retrofitBuilder();
        HttpUrl base = builder.build().baseUrl();
        String port = System.getProperty("im.server.port");
        if (port != null && "127.0.0.1".equals(base.host()) && base.port() != Integer.parseInt(port)) {
            builder.baseUrl(base.newBuilder().port(Integer.parseInt(port)).build());
        }
        return builder.client(CommonConfig.CLIENT).build().create(service);
    }
}
