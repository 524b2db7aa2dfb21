/*
 * Shows a daily lucky-box screen. On creation it checks connectivity, then posts to a lucky-box
 * info endpoint and parses the JSON reply with Gson into a LottieEntry. A reply with code 1 feeds
 * three views: a vertical marquee of winners, a recycler list of prizes, and a level progress view
 * that gets a QuestionEntity built from the reply. EventBus messages with code 6 reload the data
 * and code 2 closes the screen, and onDestroy stops the marquee and unregisters. initViews must
 * run before showLotteryData, because it assigns the views that method writes to.
 */
package com.drabelix.zyldt.home.answer;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drabelix.zyldt.customview.AutoVerticalScrollTextView;
import com.drabelix.zyldt.customview.CustomLinearLayoutManager;
import com.drabelix.zyldt.customview.LevelBoxProgressView;
import com.drabelix.zyldt.home.answer.adapter.LottieItemAdapter;
import com.drabelix.zyldt.home.answer.entity.LottieEntry;
import com.drabelix.zyldt.home.answer.entity.QuestionEntity;
import com.dss.zyldt.R;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.zyldt.box.base.AppBoxBaseActivity;
import com.zyldt.box.customview.NoNetWitheFrameLayout;
import com.zyldt.box.message.MessageEvent;
import com.brinovik.retrofithttp.RetrofitHttpManager;
import com.brinovik.retrofithttp.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zyldt.AppLog;
import zyldt.HttpCallback;
import zyldt.MarqueeController;
import zyldt.NetworkUtils;

public class DailyLottieActivity extends AppBoxBaseActivity {

    private AutoVerticalScrollTextView scrollTextView;
    private MarqueeController marqueeController;
    private RecyclerView lottieRecycler;
    private LottieItemAdapter lottieAdapter;
    /**
     * Starts as an empty list so the adapter built in initViews has data, and is later pointed at
     * the list taken from the parsed reply.
     */
    private List<LottieEntry.DataBean.LuckyListBean> luckyList;
    private NoNetWitheFrameLayout netFrameLayout;
    private LevelBoxProgressView levelBoxProgressView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_daily_lottie);
        // This registration is paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        // Must exist before initViews, which hands this list to the adapter.
        luckyList = new ArrayList<>();
        initViews();
        // initViews runs again inside this call, and only the connected branch starts the first
        // load.
        setupNetworkState();

    }

    private void loadLuckyBoxInfo() {
        RetrofitHttpManager.post("http://quiz.example/reward/lucky_box_info")
                .execute(new HttpCallback() {

                    @Override
                    public void onSuccess(Object t) {
                        // The result is cast to a String body here, outside the try block below.
                        handleSuccessResponse((String) t);
                    }

                    public void handleSuccessResponse(String t) {
                        super.onSuccess(t);
                        AppLog.log("DailyLottieData success", t);
                        try {
                            LottieEntry lottieEntry = new Gson().fromJson(t, LottieEntry.class);
                            // Only code 1 is applied; a null result or any other code leaves the
                            // screen unchanged.
                            if (null != lottieEntry && lottieEntry.getCode() == 1) {
                                showLotteryData(lottieEntry);
                            }
                        } catch (Exception e) {
                            // Exceptions from parsing and from updating the views are both logged
                            // and dropped, so the screen keeps whatever it showed before.
                            AppLog.log("DailyLottieData success", e.getMessage());
                        }
                    }


                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        AppLog.log("DailyLottieData error", e.getMessage());
                    }
                });

    }

    private void showLotteryData(LottieEntry lottieEntry) {
        // Each of the three sections is optional, and a null section leaves its view as it was;
        // getData() itself must be non-null.
        if (lottieEntry.getData().getLucky_users() != null) {
            //获奖信息
            ArrayList luckyUsersBeanList = new ArrayList(lottieEntry.getData().getLucky_users());
            // Stops the controller from an earlier load, such as a reload on event code 6, before
            // a new one is made for the same text view.
            if (marqueeController != null) {
                marqueeController.stop();
            }
            marqueeController = new MarqueeController(scrollTextView, luckyUsersBeanList);
            // setInterval returns the controller, which lets start be chained after it.
            marqueeController.setInterval(5000L).start();
        }
        if (lottieEntry.getData().getLucky_list() != null) {
            // Empties the list the adapter currently holds before the field moves to the reply's
            // list.
            luckyList.clear();
            luckyList = lottieEntry.getData().getLucky_list();
            // The adapter from initViews is normally present, so the update path is taken; the
            // else branch builds one only if it is missing.
            if (lottieAdapter != null) {
                lottieAdapter.updateData(luckyList);
            } else {
                lottieAdapter = new LottieItemAdapter(this, luckyList);
                lottieRecycler.setAdapter(lottieAdapter);
            }
        }
        if (lottieEntry.getData().getLucky_levels() != null) {
            // Copies each level's icon and level into the shape bindQuestion accepts; for example,
            // three LuckyLevelsBean entries become three LuckyLevels in the same order.
            List<QuestionEntity.LuckyLevels> luckyLevelsList = new ArrayList<>();
            QuestionEntity questionEntity = new QuestionEntity();
            for (LottieEntry.DataBean.LuckyLevelsBean bean : lottieEntry.getData().getLucky_levels()
            ) {
                QuestionEntity.LuckyLevels luckyLevel = new QuestionEntity.LuckyLevels();
                AppLog.log("LevelBoxProgressView", bean.getLevel() + "");
                luckyLevel.setIcon(bean.getIcon());
                luckyLevel.setLevel(bean.getLevel());
                luckyLevelsList.add(luckyLevel);
            }
            AppLog.log("LevelBoxProgressView", luckyLevelsList.size() + "");
            questionEntity.setLucky_levels(luckyLevelsList);
            questionEntity.setLucky_game_max(lottieEntry.getData().getLucky_game_max());
            questionEntity.setLucky_desc(lottieEntry.getData().getLucky_desc());
            questionEntity.setLucky_game_count(lottieEntry.getData().getLucky_game_count());
            // The extract level is fixed at -1, and the view is bound with the "lottie" tag.
            questionEntity.setLucky_extract_level(-1);
            levelBoxProgressView.bindQuestion(this, questionEntity, "lottie");
        }

    }

    /**
     * 网络状态监测
     */
    private void setupNetworkState() {
        netFrameLayout = findViewById(R.id.net_frame_layout);
        // Both overlay parts are hidden first and shown again only on the offline branch.
        netFrameLayout.set404Visiable(false);
        netFrameLayout.setbackVisiable(false);
        if (!NetworkUtils.isConnected(this)) {
            netFrameLayout.set404Visiable(true);
            // When offline, the content is hidden, and a refresh tap reloads only if the
            // connectivity check then passes; otherwise the tap does nothing.
            findViewById(R.id.layout_content).setVisibility(View.GONE);
            //设置监听事件
            netFrameLayout.setRefreshListener(new NoNetWitheFrameLayout.RefreshListener() {
                @Override
                public void onRefresh() {
                    if (NetworkUtils.isConnected(DailyLottieActivity.this)) {
                        netFrameLayout.set404Visiable(false);
                        findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
                        // After reconnecting, the views are rebound before the first load runs.
                        initViews();
                        loadLuckyBoxInfo();
                    }
                }
            });
            netFrameLayout.setbackVisiable(true);
            //设置监听事件
            netFrameLayout.setbackListener(new NoNetWitheFrameLayout.BackListener() {
                @Override
                public void onBack() {
                    finish();
                }
            });
        } else {
            // The online path also calls initViews again after onCreate's call, which rebuilds the
            // listeners and the adapter on the current luckyList.
            initViews();
            loadLuckyBoxInfo();
        }
    }

    /**
     * 通知处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Runs on the main thread because of ThreadMode.MAIN, so the reload and finish happen
        // there; codes other than 6 and 2 are ignored.
        switch (event.messageCode) {
            case 6:
                loadLuckyBoxInfo();
                break;

            case 2:
                finish();
                break;
        }
    }


    /**
     * Each call looks up the views, sets both the back button and the continue button to close the
     * screen, and creates a fresh layout manager and adapter.
     */
    private void initViews() {
        findViewById(R.id.btn_personal_settings_back)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });


        findViewById(R.id.tv_continue)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });

        scrollTextView = findViewById(R.id.autoScrollTextView);

        lottieRecycler = findViewById(R.id.lottie_recycler);

        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        lottieRecycler.setLayoutManager(linearLayoutManager);

        // Replaces any earlier adapter, so later loads update this instance through updateData.
        lottieAdapter = new LottieItemAdapter(this, luckyList);
        lottieRecycler.setAdapter(lottieAdapter);
        netFrameLayout = findViewById(R.id.net_frame_layout);

        levelBoxProgressView = findViewById(R.id.levelBoxProgressView);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The marquee is only stopped on reload or here, so destroy is where the last controller
        // is stopped.
        if (marqueeController != null) {
            marqueeController.stop();
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * Sets the status bar color with a dark font and fitsSystemWindows before init applies the
     * style.
     */
    @Override
    public void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this).statusBarColor(R.color.color_FDA133)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * 返回页面名称
     *
     * @return 页面名称
     */
    @Override
    public String getPageName() {
        // A fixed page name returned to the base activity.
        return "p_daily_lottie";
    }
}
