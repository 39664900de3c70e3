package com.lorvonix.lib.im.base.jetpack

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * A ViewModel whose requests end with it: their subscriptions and main-thread posts are dropped
 * when it is cleared.
 */
open class DisposableViewModel : ViewModel() {

    protected val disposables = CompositeDisposable()

    protected val mainThread = Handler(Looper.getMainLooper())

    override fun onCleared() {
        disposables.clear()
        mainThread.removeCallbacksAndMessages(null)
        super.onCleared()
    }
}
