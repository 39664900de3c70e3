// Stand-in for the host's call adapter: a service method returning com.lorvonix.lib.network.core.Call gets one.
package com.lorvonix.lib.commonbusiness.ymmbase.network.call;

import com.lorvonix.lib.network.core.Call;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class YmmCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Call.class) {
            return null;
        }
        final Type responseType = returnType instanceof ParameterizedType
                ? getParameterUpperBound(0, (ParameterizedType) returnType) : Object.class;
        final Converter<ResponseBody, Object> converter = retrofit.responseBodyConverter(responseType, annotations);
        return new CallAdapter<Object, Call<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<Object> adapt(retrofit2.Call<Object> call) {
                return new Call<>(call, retrofit.callFactory(), converter);
            }
        };
    }
}
