package com.lorvonix.lib.im.base.observer

import android.os.SystemClock
import com.mb.lib.network.core.BizObserver
import io.reactivex.disposables.Disposable

/**
 * A BizObserver that also tells how long the request took, in ms from subscribe to success.
 */
abstract class BizObserveWithCost<T> : BizObserver<T>() {

    private var start = 0L

    override fun onSubscribe(d: Disposable) {
        start = SystemClock.elapsedRealtime()
        super.onSubscribe(d)
    }

    final override fun onBizSuccess(data: T) {
        onBizSuccess(data, SystemClock.elapsedRealtime() - start)
    }

    abstract fun onBizSuccess(data: T, cost: Long)
}
