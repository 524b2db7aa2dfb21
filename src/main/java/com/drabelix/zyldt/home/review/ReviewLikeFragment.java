/*
 * Lists the favorites from FavoriteStore in pages of 10 inside an LRecyclerView with load-more.
 * loadLikes resets the paging and takes the full list. loadNextPage copies the next slice into
 * shownItems, which the LikeAdapter shares. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy, and an event with code 1 reloads from the first page on the main
 * thread. An empty store shows the empty view in place of the list.
 */
package com.drabelix.zyldt.home.review;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.drabelix.zyldt.home.review.adapter.LikeAdapter;
import com.drabelix.zyldt.home.review.entry.Data2Entry;
import com.dss.zyldt.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.zyldt.box.fragment.BaseFragment;
import com.zyldt.box.message.ReviewMessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zyldt.AppLog;
import zyldt.FavoriteStore;
import zyldt.LoadMoreListener;

public class ReviewLikeFragment extends BaseFragment {
    private View rootView;
    private LRecyclerView recyclerView;
    private LikeAdapter adapter;
    /**
     * allItems is the full list from the store. shownItems is the prefix copied so far, and it is
     * the same list the adapter was given.
     */
    private List<Data2Entry.DetailEntry> allItems;
    private List<Data2Entry.DetailEntry> shownItems;
    private LRecyclerViewAdapter wrapperAdapter;
    /**
     * The number of pages copied so far; the next slice starts at pageIndex * 10.
     */
    private int pageIndex = 0;
    private TextView emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate and is paired with unregister in onDestroy, so the
        // subscription lasts for the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_like, container, false);
        allItems = new ArrayList<>();
        shownItems = new ArrayList<>();
        initViews();
        loadLikes();
        return rootView;
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler);
        emptyView = rootView.findViewById(R.id.tv_no_data);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(manager);

        adapter = new LikeAdapter(getContext(), shownItems);
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        // Pull-to-refresh is off, so the only way to get more items is load-more at the end of the
        // list.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });


    }

    private void loadLikes() {

        // Any exception from the store or the paging is logged with its message and swallowed,
        // which can leave the list partly filled.
        try {
            // shownItems is cleared and paging goes back to page 0, so a reload starts over
            // instead of appending duplicates.
            shownItems.clear();
            pageIndex = 0;
            allItems = FavoriteStore.getInstance().getAll();
            loadNextPage();
        } catch (Exception e) {
            AppLog.log("TAB2", e.getMessage());
        }
    }

    private void loadNextPage() {
        if (allItems == null || allItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            return;
        }

        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        int insertcount = 0;

        // A full page of 10 is copied only while items remain beyond it. Example with 25 items:
        // indexes 0-9, then 10-19, then the else branch copies 20-24, and the next call sets
        // no-more. With exactly 20 items, the second page is copied by the else branch.
        if (allItems.size() > (pageIndex + 1) * 10) {
            for (int i = pageIndex * 10; i < (pageIndex + 1) * 10; i++) {
                shownItems.add(allItems.get(i));
                insertcount++;
            }

            pageIndex = pageIndex + 1;

        } else {
            if (shownItems.size() >= allItems.size()) {
                recyclerView.setNoMore(true);
                return;
            }

            // A page start past the end of the list also counts as no more, so the loop below
            // never reads past the list.
            if (allItems.size() < pageIndex * 10) {
                recyclerView.setNoMore(true);
                return;
            }

            for (int i = pageIndex * 10; i < allItems.size(); i++) {
                shownItems.add(allItems.get(i));
                insertcount++;
            }

            pageIndex = pageIndex + 1;
        }


        AppLog.log("getShowData", allItems.size() + "  " + shownItems.size() + "  " + insertcount + "  " + pageIndex);
        adapter.notifyDataSetChanged();
        // refreshComplete receives the number of rows inserted, so the list ends its load-more
        // state with that count.
        recyclerView.refreshComplete(insertcount);
        // Both the inner adapter and the wrapper are notified, since the wrapper adds its own rows
        // around the inner items.
        wrapperAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReviewMessageEvent event) {
        // Only code 1, which ReviewDetailActivity posts after a favorite change, triggers a reload
        // from the start.
        if (event.code == 1) {
            loadLikes();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without unregistering, EventBus would keep delivering events to the destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onReloadData() {

    }

    @Override
    public String getPageName() {
        // Returns the page name "p_tab2".
        return "p_tab2";
    }

}
