/*
 * Shows one category's entries as a list that loads ten at a time, with the category chosen by the
 * "type" intent extra. onCreate reads the extra, then initViews wires the list, back button and
 * title, then loadData parses the JSON from ReviewDataSource. loadData keeps the details of the
 * entry whose id equals type and calls loadNextPage. loadNextPage copies the next slice into
 * shownDetails, the list the adapter renders, and each load-more event from the list calls it
 * again.
 */
package com.drabelix.zyldt.home.review;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.drabelix.zyldt.home.review.adapter.Tab2ActivityAdapter;
import com.drabelix.zyldt.home.review.entry.Data2Entry;
import com.dss.zyldt.R;
import com.gyf.immersionbar.ImmersionBar;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.reflect.TypeToken;
import com.zyldt.box.base.AppBoxBaseActivity;
import com.brinovik.retrofithttp.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zyldt.AppLog;
import zyldt.LoadMoreListener;
import zyldt.ReviewDataSource;

public class ReviewTab2Activity extends AppBoxBaseActivity {
    private LRecyclerView recyclerView;
    private Tab2ActivityAdapter adapter;
    private LRecyclerViewAdapter wrapperAdapter;
    private TextView titleView;
    /**
     * Full detail list of the selected category; shownDetails holds the prefix copied out of it so
     * far.
     */
    private List<Data2Entry.DetailEntry> details;
    /**
     * Number of pages already copied into shownDetails; page p covers indices p*10 up to p*10+9.
     */
    private int pageIndex = 0;
    private List<Data2Entry.DetailEntry> shownDetails;
    private String type = "1";  //1:唐 2:宋 3:元 4:明 5:清

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_tab2_activity);
        // Must run before initViews and loadData, since the title switch and the entry match both
        // read type.
        type = getIntent().getStringExtra("type");
        AppLog.log("ReviewTab2Activity",type);
        details = new ArrayList<>();
        shownDetails = new ArrayList<>();
        initViews();
        loadData();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.setting_title_bg)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public String getPageName() {
        return "p_tab2_list";
    }

    private void initViews(){
        recyclerView = findViewById(R.id.recycler);
        // The adapter keeps this same list object, so loadNextPage only appends to shownDetails
        // and notifies.
        adapter = new Tab2ActivityAdapter(this, shownDetails);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        // The list gets the wrapper rather than the adapter itself, which is why loadNextPage
        // notifies both.
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        //禁止下拉刷新
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView=findViewById(R.id.tv_title);
        // A code outside "1" to "5" leaves the title as the layout set it.
        switch (type){
            case "1":titleView.setText("唐");break;
            case "2":titleView.setText("宋");break;
            case "3":titleView.setText("元");break;
            case "4":titleView.setText("明");break;
            case "5":titleView.setText("清");break;
            default:break;
        }
    }

    private void loadData(){
        try{
            // Resets all paging state so the list always starts from the first page.
            details.clear();
            shownDetails.clear();
            pageIndex = 0;
            String json = ReviewDataSource.getTab2Json();
            Type listType = new TypeToken<ArrayList<Data2Entry>>() {}.getType();
            ArrayList<Data2Entry> entries = GsonUtils.getGson().fromJson(json,listType);
            // When several entries share the id, the last one wins; when none match, details stays
            // empty and the first loadNextPage only marks the list as having no more.
            for(Data2Entry data2Entry : entries) {
                if (Objects.equals(data2Entry.getId(), type)) {
                    details = data2Entry.getDetails();
                }
            }
            loadNextPage();
        }catch (Exception e){
            AppLog.log("TAB2",e.getMessage());
        }

    }

    /**
     * Example with 25 details: the first call adds 0–9 and the second adds 10–19, both through the
     * full-page branch. The third call adds 20–24, since 25 > 30 fails. The fourth finds 25 shown
     * of 25 and sets no-more. Because the test is strict, exactly 10 details also go through the
     * else branch.
     */
    private void loadNextPage(){
        int addSize = 0;
        if(details.size() > (pageIndex + 1) * 10) {
            for (int j = pageIndex * 10; j < (pageIndex + 1) * 10; j++) {
                shownDetails.add(details.get(j));
                addSize++;
            }
            pageIndex++;
        }else{
            // Everything is already shown, so the list's footer is switched to its no-more state
            // and nothing is refreshed.
            if(shownDetails.size() >= details.size()){
                recyclerView.setNoMore(true);
                return;
            }
            if(details.size() < pageIndex*10){
                recyclerView.setNoMore(true);
                return;
            }else{
                // Copies the last partial page, from pageIndex*10 to the end of details.
                for(int j = pageIndex * 10; j < details.size(); j++){
                    shownDetails.add(details.get(j));
                    addSize++;
                }
                pageIndex++;
            }
        }
        adapter.notifyDataSetChanged();
        // Reports how many rows this call added, which is zero only when the branches above
        // returned early.
        recyclerView.refreshComplete(addSize);
        wrapperAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
