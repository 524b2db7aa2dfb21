package com.brinovik.retrofithttp.callback;

import com.brinovik.retrofithttp.exception.ApiException;

/**
 * A request's result, delivered on the main thread.
 */
public abstract class CallBack<T> {

    public abstract void onStart();

    public abstract void onSuccess(T t);

    public abstract void onError(ApiException e);

    public abstract void onCompleted();
}
