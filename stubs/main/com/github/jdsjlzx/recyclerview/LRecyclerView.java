package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zyldt.LoadMoreListener;

/**
 * Replacement for the LRecyclerView library: a RecyclerView that asks its LoadMoreListener for
 * the next page when its last item shows, until setNoMore(true). Pull-to-refresh is not offered.
 */
public class LRecyclerView extends RecyclerView {
    private LoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean noMore;

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnabled(boolean enabled) {
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    /**
     * A page of pageSize items has arrived: loading ends and a later page may follow.
     */
    public void refreshComplete(int pageSize) {
        loading = false;
        if (pageSize > 0) {
            noMore = false;
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        LayoutManager manager = getLayoutManager();
        if (loadMoreListener == null || loading || noMore || getAdapter() == null
                || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        if (getAdapter().getItemCount() > 0 && last == getAdapter().getItemCount() - 1) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }
}
