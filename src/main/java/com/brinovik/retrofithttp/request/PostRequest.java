/*
 * Collects form fields for one URL and, on execute, posts them through the shared service on the
 * IO scheduler, delivering results to the callback through CallBackSubsciber on the Android main
 * thread.
 */
package com.brinovik.retrofithttp.request;

import com.brinovik.retrofithttp.RetrofitHttpManager;
import com.brinovik.retrofithttp.callback.CallBack;
import com.brinovik.retrofithttp.subsciber.CallBackSubsciber;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A form-encoded POST whose response body is delivered as a String on the main thread.
 */
public class PostRequest {
    private final String url;
    /**
     * Insertion order is kept; a repeated key keeps its first position but takes the last value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> void execute(CallBack<T> callBack) {
        // The service always emits the body as a String; this cast does not convert it to T.
        Observable<T> observable = (Observable<T>) RetrofitHttpManager.getApiService().post(url, params);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallBackSubsciber<T>(RetrofitHttpManager.getContext(), callBack));
    }
}
