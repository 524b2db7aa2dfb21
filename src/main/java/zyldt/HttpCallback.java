package zyldt;

import com.brinovik.retrofithttp.callback.SimpleCallBack;
import com.brinovik.retrofithttp.exception.ApiException;

/**
 * The callback the screens subclass: the response body arrives in onSuccess as a String.
 */
public class HttpCallback extends SimpleCallBack<Object> {

    @Override
    public void onSuccess(Object response) {
        AppLog.log("HttpCallback", "onSuccess");
    }

    @Override
    public void onError(ApiException e) {
        AppLog.log("HttpCallback", "onError code=" + e.getCode() + " " + e.getMessage());
    }
}
