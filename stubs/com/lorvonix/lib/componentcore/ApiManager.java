// Stand-in for the host's service registry: implementations by interface; the host's own services are there from the start.
package com.lorvonix.lib.componentcore;

import com.lorvonix.biz.chat.ChatDataSourceService;
import com.lorvonix.lib.account.AccountService;
import com.lorvonix.lib.common_service.http.HttpService;
import com.lorvonix.lib.common_service.push.LCPushService;
import com.lorvonix.lib.lib_im_service.IChatDataSourceService;
import com.mb.lib.network.service.NetworkModuleService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiManager {

    private static final Map<Class<?>, Object> IMPLS = new ConcurrentHashMap<>();

    static {
        registerImpl(AccountService.class, new AccountService());
        registerImpl(LCPushService.class, new LCPushService());
        registerImpl(NetworkModuleService.class, new NetworkModuleService());
        registerImpl(HttpService.class, new HttpService());
        registerImpl(IChatDataSourceService.class, new ChatDataSourceService());
    }

    public static <T> void registerImpl(Class<T> api, T impl) {
        IMPLS.put(api, impl);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getImpl(Class<T> api) {
        return (T) IMPLS.get(api);
    }
}
