package com.zyldt.box.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the home screen's pages.
 */
public abstract class BaseFragment extends Fragment {

    public abstract String getPageName();

    /**
     * Called when the page should load its data again.
     */
    public void onReloadData() {
    }
}
