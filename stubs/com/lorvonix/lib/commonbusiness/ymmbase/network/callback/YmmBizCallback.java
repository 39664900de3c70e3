// Stand-in for the host's call callback: a 200 answer with result 1 goes to onBizSuccess, anything else to onError, which toasts; onComplete follows either.
package com.lorvonix.lib.commonbusiness.ymmbase.network.callback;

import android.content.Context;

import com.lorvonix.lib.commonbusiness.ymmbase.util.ContextUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.network.core.Call;
import com.lorvonix.lib.network.core.Callback;
import com.lorvonix.lib.network.core.Response;
import com.mb.lib.network.response.BaseResponse;

public abstract class YmmBizCallback<T> implements Callback<T> {

    private final Context context;

    public YmmBizCallback() {
        this(null);
    }

    public YmmBizCallback(Context context) {
        this.context = context;
    }

    public abstract void onBizSuccess(T data);

    public void onError(Call<T> call, ErrorInfo error) {
        ToastUtil.showToast(context != null ? context : ContextUtil.get(), error.getMessage());
    }

    public void onComplete(Call<T> call) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (body == null) {
            onError(call, new ErrorInfo(response.code(), response.message()));
        } else if (body instanceof BaseResponse && !((BaseResponse) body).isSuccess()) {
            onError(call, new ErrorInfo(((BaseResponse) body).getResult(), ((BaseResponse) body).getErrorMsg()));
        } else {
            onBizSuccess(body);
        }
        onComplete(call);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(call, new ErrorInfo(-1, t.getMessage()));
        onComplete(call);
    }
}
