/*
 * RxJava 2 helpers: one adds a disposable to a composite so they can be cleared together, the
 * other is a reusable transformer that runs upstream work on the IO pool and delivers results on
 * the Android main thread.
 */
package com.lorvonix.lib.im.base.util.ext

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Returns the same disposable so the call can be chained right after subscribe.
 */
fun Disposable.addToDisposable(disposables: CompositeDisposable): Disposable {
    disposables.add(this)
    return this
}

fun <T> schedulersIoMain(): ObservableTransformer<T, T> = object : ObservableTransformer<T, T> {
    override fun apply(up: Observable<T>): ObservableSource<T> {
        // subscribeOn sets the source thread wherever it appears, while observeOn switches only
        // the operators after it to the main thread.
        return up.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
