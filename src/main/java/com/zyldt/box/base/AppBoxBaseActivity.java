package com.zyldt.box.base;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

import zyldt.Analytics;

/**
 * Every screen's base: sets the status bar once the content is set, and reports the page when it
 * shows.
 */
public abstract class AppBoxBaseActivity extends FragmentActivity {

    public abstract void initImmersionBar();

    public abstract String getPageName();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initImmersionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> params = new HashMap<>();
        params.put("page", getPageName());
        Analytics.onEvent("page_show", params);
    }
}
