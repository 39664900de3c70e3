// Stand-in for the host network library's silent observer: results are dropped and errors are not shown.
package com.mb.lib.network.core;

public abstract class SilentObserver<T> extends BizObserver<T> {

    @Override
    public void onBizSuccess(T data) {
    }

    @Override
    public boolean silent() {
        return true;
    }
}
