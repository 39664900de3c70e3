// Stand-in for the host network module's call: runs a Retrofit request on OkHttp; a body is read only from a 200 answer.
package com.lorvonix.lib.network.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

public class Call<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final retrofit2.Call<T> call;
    private final okhttp3.Call.Factory callFactory;
    private final Converter<ResponseBody, T> converter;
    private volatile okhttp3.Call rawCall;

    public Call(retrofit2.Call<T> call, okhttp3.Call.Factory callFactory, Converter<ResponseBody, T> converter) {
        this.call = call;
        this.callFactory = callFactory;
        this.converter = converter;
    }

    public Response<T> execute() throws IOException {
        rawCall = callFactory.newCall(call.request());
        try (okhttp3.Response raw = rawCall.execute()) {
            return parse(raw);
        }
    }

    private Response<T> parse(okhttp3.Response raw) throws IOException {
        T body = null;
        ResponseBody rawBody = raw.body();
        if (raw.code() == 200 && rawBody != null && rawBody.contentLength() != 0) {
            body = converter.convert(rawBody);
        }
        return new Response<>(raw.code(), raw.message(), body);
    }

    public void enqueue(Callback<T> callback) {
        enqueue(null, callback);
    }

    /**
     * The callback runs on the main thread.
     */
    public void enqueue(Context context, final Callback<T> callback) {
        rawCall = callFactory.newCall(call.request());
        rawCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response raw) {
                try (okhttp3.Response r = raw) {
                    final Response<T> response = parse(r);
                    MAIN.post(() -> callback.onResponse(Call.this, response));
                } catch (IOException e) {
                    onFailure(c, e);
                }
            }

            @Override
            public void onFailure(okhttp3.Call c, IOException e) {
                MAIN.post(() -> callback.onFailure(Call.this, e));
            }
        });
    }

    public void cancel() {
        if (rawCall != null) {
            rawCall.cancel();
        }
    }
}
