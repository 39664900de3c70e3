// Stand-in for the host network module's Retrofit setup: base URL http://127.0.0.1:<im.server.port>/, Gson, rx2 and the host call adapter, and the headers other modules add.
package com.lorvonix.lib.network.core;

import com.lorvonix.lib.commonbusiness.ymmbase.network.call.YmmCallAdapterFactory;
import com.mb.lib.network.service.NetworkModuleService;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class CommonConfig {

    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(NetworkModuleService::addHeaders)
            .build();

    private Retrofit.Builder retrofitBuilder;

    private CommonConfig(Retrofit.Builder retrofitBuilder) {
        this.retrofitBuilder = retrofitBuilder;
    }

    /**
     * Built from the settings at each call, so a server started later is still reached.
     */
    public static CommonConfig getDefault() {
        return new CommonConfig(new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + System.getProperty("im.server.port", "8080") + "/")
                .client(CLIENT)
                .addCallAdapterFactory(new YmmCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()));
    }

    public CommonConfig newConfig() {
        return new CommonConfig(retrofitBuilder.build().newBuilder());
    }

    public Retrofit.Builder retrofitBuilder() {
        return retrofitBuilder;
    }

    public CommonConfig setRetrofitBuilder(Retrofit.Builder retrofitBuilder) {
        this.retrofitBuilder = retrofitBuilder;
        return this;
    }
}
