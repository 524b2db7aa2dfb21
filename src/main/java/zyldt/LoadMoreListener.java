package zyldt;

/**
 * Called when a list is scrolled to its end and may load its next page.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
