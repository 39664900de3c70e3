// Stand-in for the host network module service: headers that modules add, and the signed-in user, go on every request of the default client; services come from ServiceManager.
package com.mb.lib.network.service;

import com.lorvonix.lib.network.core.ServiceManager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;

public class NetworkModuleService {

    private static final Map<String, HttpHeader> HEADERS = new ConcurrentHashMap<>();

    public void addHttpHeader(String module, HttpHeader header) {
        HEADERS.put(module + "/" + header.getName(), header);
    }

    public <T> T getService(Class<T> service) {
        return ServiceManager.getService(service);
    }

    public static okhttp3.Response addHeaders(Interceptor.Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();
        // The signed-in user, as the host's session would tell the server.
        request.header("X-Im-User", System.getProperty("im.account.userId", "10001"));
        for (HttpHeader header : HEADERS.values()) {
            request.header(header.getName(), header.getValue());
        }
        return chain.proceed(request.build());
    }
}
