package com.zyldt.box;

import android.app.Application;

import com.appbox.baseutils.GlobalConfig;
import com.brinovik.retrofithttp.RetrofitHttpManager;

import zyldt.AppContext;

/**
 * The application: hands its Context to the parts that need it.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.set(this);
        RetrofitHttpManager.init(this);
        GlobalConfig.getInstance().init(this);
    }
}
