// Stand-in for the host network library's rx observer: a body with result 1 goes to onBizSuccess, anything else to onError(ErrorInfo), which toasts unless silent.
package com.mb.lib.network.core;

import com.lorvonix.lib.commonbusiness.ymmbase.util.ContextUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.mb.lib.network.error.ErrorInfo;
import com.mb.lib.network.response.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BizObserver<T> implements Observer<T> {

    public abstract void onBizSuccess(T data);

    public void onError(ErrorInfo error) {
        if (!silent()) {
            ToastUtil.showToast(ContextUtil.get(), error.getMessage());
        }
    }

    public boolean silent() {
        return false;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        if (t instanceof BaseResponse && !((BaseResponse) t).isSuccess()) {
            onError(new ErrorInfo(((BaseResponse) t).getResult(), ((BaseResponse) t).getErrorMsg()));
        } else {
            onBizSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        onError(new ErrorInfo(-1, e.getMessage()));
    }

    @Override
    public void onComplete() {
    }
}
