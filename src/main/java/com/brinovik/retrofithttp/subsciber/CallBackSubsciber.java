/*
 * Hands each result of a subscription to a CallBack, forwarding start, error and completion
 * straight through. In onNext the item must be a JSON string; when its "ecp" field is 1 the
 * AES-decrypted "data" field replaces it, otherwise the whole body goes to onSuccess unchanged.
 */
package com.brinovik.retrofithttp.subsciber;

import android.content.Context;

import com.appbox.baseutils.AesUtils;
import com.brinovik.retrofithttp.callback.CallBack;
import com.brinovik.retrofithttp.exception.ApiException;

import org.json.JSONObject;

import zyldt.AppLog;

/**
 * 对结果的进行最终处理的订阅者
 */
public class CallBackSubsciber<T> extends BaseSubscriber<T> {

    /**
     * May be null; every hook checks it before forwarding.
     */
    public CallBack<T> mCallBack;


    public CallBackSubsciber(Context context, CallBack<T> callBack) {
        super(context);

        this.mCallBack = callBack;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mCallBack != null)
            mCallBack.onStart();
    }

    @Override
    public void onError(ApiException e) {
        if (mCallBack != null)
            mCallBack.onError(e);
    }

    @Override
    public void onNext(T o) {
        super.onNext(o);

        // A non-string item, a body that is not JSON or a decrypt error reaches onError. An
        // exception thrown by onSuccess itself is only logged.
        boolean read = false;
        try {
            if (mCallBack != null) {
                // 结果必须是字符串，否则抛出异常并在下面记录
                T result = (T) (String) o ;

                JSONObject jsonObject = new JSONObject(o.toString()) ;

                // ecp == 1 表示 data 字段是加密的
                if (jsonObject.optInt("ecp") == 1){
                    String datastr = jsonObject.optString("data") ;

                    // The decrypted data field is passed on alone, so onSuccess does not see the
                    // outer JSON envelope in this case.
                    result  = (T)AesUtils.decrypt(datastr) ;

                }

                AppLog.log("callback111", "result=" + result);
                // Set only after parsing and decrypting succeed, so the catch can tell a bad body
                // from a failure raised inside onSuccess.
                read = true;
                mCallBack.onSuccess(result);
            }
        } catch (Exception e) {
            AppLog.log("callback111", e.getMessage());
            if (mCallBack != null && !read) mCallBack.onError(ApiException.handleException(e));
        }

    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (mCallBack != null)
            mCallBack.onCompleted();
    }


}
