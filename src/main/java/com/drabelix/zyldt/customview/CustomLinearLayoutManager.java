package com.drabelix.zyldt.customview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * For a list inside the page's own scroll: the list itself does not scroll vertically.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
