package com.brinovik.retrofithttp.callback;

/**
 * A CallBack that needs only onSuccess and onError.
 */
public abstract class SimpleCallBack<T> extends CallBack<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }
}
