/*
 * Shows the five fixed category codes as a one-column list through Tab2Adapter, whose rows open
 * ReviewTab2Activity for the tapped code. The list is built in onCreateView, so it is rebuilt
 * every time the fragment's view is inflated.
 */
package com.drabelix.zyldt.home.review;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.drabelix.zyldt.home.review.adapter.Tab2Adapter;
import com.dss.zyldt.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.zyldt.box.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ReviewTab2Fragment extends BaseFragment {
    private LRecyclerView recyclerView;
    private Tab2Adapter adapter;
    private List<String> types;
    private LRecyclerViewAdapter wrapperAdapter;
    private View rootView;

    @Override
    public String getPageName() {
        return "p_tab2";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab2, container, false);
        // Created anew on each inflate before initViews fills it, so recreating the view does not
        // append the five codes twice.
        types = new ArrayList<>();
        initViews();
        return rootView;
    }

    private void initViews(){
        recyclerView = rootView.findViewById(R.id.recycler);
        // The order added is the display order, and the codes must match the cases in Tab2Adapter
        // and ReviewTab2Activity.
        types.add("1");
        types.add("2");
        types.add("3");
        types.add("4");
        types.add("5");
        adapter = new Tab2Adapter(getContext(), types);
        // A span count of 1 makes the grid a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        //禁止下拉刷新
        recyclerView.setPullRefreshEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
