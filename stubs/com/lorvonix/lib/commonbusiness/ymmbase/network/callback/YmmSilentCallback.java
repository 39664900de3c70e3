// Stand-in for the host's silent call callback: like YmmBizCallback, but results may be ignored and errors are not shown.
package com.lorvonix.lib.commonbusiness.ymmbase.network.callback;

import android.content.Context;

import com.lorvonix.lib.network.core.Call;

public class YmmSilentCallback<T> extends YmmBizCallback<T> {

    public YmmSilentCallback() {
    }

    public YmmSilentCallback(Context context) {
        super(context);
    }

    @Override
    public void onBizSuccess(T data) {
    }

    @Override
    public void onError(Call<T> call, ErrorInfo error) {
    }
}
