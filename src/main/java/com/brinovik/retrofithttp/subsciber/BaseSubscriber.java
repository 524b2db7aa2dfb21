package com.brinovik.retrofithttp.subsciber;

import android.content.Context;

import com.brinovik.retrofithttp.exception.ApiException;

import io.reactivex.observers.DisposableObserver;

/**
 * Turns any failure of the request into an ApiException.
 */
public abstract class BaseSubscriber<T> extends DisposableObserver<T> {
    /**
     * @param context the app's Context, as the library hands it on
     */
    public BaseSubscriber(Context context) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public final void onError(Throwable e) {
        onError(ApiException.handleException(e));
    }

    @Override
    public void onComplete() {
    }

    public abstract void onError(ApiException e);
}
