/*
 * Wraps page content in a FrameLayout and, once inflated, adds a no-network overlay on top whose
 * refresh and back buttons pass taps on to the listeners set here. The overlay views are only
 * looked up in onFinishInflate, so the visibility setters must be called after inflation, or they
 * act on null fields.
 */
package com.zyldt.box.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dss.zyldt.R;

/**
 * A page frame that can cover its content with a no-network view: text, a refresh button and a
 * back button.
 */
public class NoNetWitheFrameLayout extends FrameLayout {
    private View noNetView;
    private View backButton;
    private RefreshListener refreshListener;
    private BackListener backListener;

    public NoNetWitheFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the content, so it is drawn above it.
        LayoutInflater.from(getContext()).inflate(R.layout.no_net_layout, this);
        // Both ids are searched across the whole frame, and the content was added first, so a
        // content view that reused one of these ids would be found instead.
        noNetView = findViewById(R.id.lay_404);
        backButton = findViewById(R.id.btn_net_back);
        findViewById(R.id.btn_refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener set is ignored; the listener is read at tap time, so one
                // set later still takes effect.
                if (refreshListener != null) refreshListener.onRefresh();
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) backListener.onBack();
            }
        });
    }

    public void set404Visiable(boolean visible) {
        noNetView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setbackVisiable(boolean visible) {
        backButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setbackListener(BackListener listener) {
        this.backListener = listener;
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface BackListener {
        void onBack();
    }
}
