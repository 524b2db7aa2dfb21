/*
 * Shows a progress bar and a row of reward boxes for a question's lucky levels, and handles taps
 * on those boxes. bindQuestion fills the tip text, sets the bar from computeProgress, and creates
 * or refreshes the adapter. It keeps the level list in a field that onLevelClick later indexes by
 * the tapped box's position. A tap, by box status, shows a toast, asks the server for box details,
 * opens the box over the network, or posts an event to switch pages. Replies arrive as strings,
 * and any failure ends in the same generic toast.
 */
package com.drabelix.zyldt.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabelix.zyldt.home.answer.adapter.LuckyLevelListAdapter;
import com.drabelix.zyldt.home.answer.entity.LottieEntry;
import com.drabelix.zyldt.home.answer.entity.LottieRewardEntry;
import com.drabelix.zyldt.home.answer.entity.QuestionEntity;
import com.dss.zyldt.R;
import com.google.gson.Gson;
import com.zyldt.box.message.BoxGuideMessage;
import com.zyldt.box.message.MessageEvent;
import com.brinovik.retrofithttp.RetrofitHttpManager;
import com.brinovik.retrofithttp.exception.ApiException;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import zyldt.Analytics;
import zyldt.AppContext;
import zyldt.AppLog;
import zyldt.BoxDialogHelper;
import zyldt.ClickUtil;
import zyldt.HttpCallback;
import zyldt.LuckyBoxManager;
import zyldt.TextFormatUtil;
import zyldt.ToastUtil;

public class LevelBoxProgressView extends RelativeLayout {
    private RecyclerView recyclerView;
    private LuckyLevelListAdapter adapter;
    private ProgressBar progressBar;
    private TextView tipsView;
    private View answerLayout;
    /**
     * Shared between bindQuestion, which replaces it on each bind, and onLevelClick, which reads
     * the box at the tapped index.
     */
    private List<QuestionEntity.LuckyLevels> levels;

    public LevelBoxProgressView(Context context) {
        this(context, null);
    }

    public LevelBoxProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout directly to the RelativeLayout.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.level_box_progress_layout, this);
        tipsView = root.findViewById(R.id.tv_recycle_guess_tips);
        recyclerView = root.findViewById(R.id.recycler_cg_progress);
        progressBar = root.findViewById(R.id.progress_bar_cg2);
        answerLayout = root.findViewById(R.id.layout_recycler_answer);
    }

    public void bindQuestion(Context context, QuestionEntity question, String gameType) {
        // With no levels the view is left as it was, with no adapter or listener, so taps cannot
        // reach onLevelClick.
        if (question == null || question.getLucky_levels() == null || question.getLucky_levels().size() <= 0)
            return;
        tipsView.setText(TextFormatUtil.format(question.getLucky_desc()));
        // Only the "lottie" game type gets the bold tip and alternate background; other types keep
        // the layout's defaults.
        if (Objects.equals(gameType, "lottie")){
            tipsView.setTypeface(Typeface.DEFAULT_BOLD);
            answerLayout.setBackgroundResource(R.drawable.shape_answer_top_recycler_bg2);
        }
        // The bar's max is the game count cap, matching the scale computeProgress works in.
        progressBar.setMax(question.getLucky_game_max());
        double realPro = computeProgress(question);
        AppLog.log("LevelBoxProgressView", "realPro="+realPro);
        progressBar.setProgress((int)realPro);
        // The adapter and layout manager are built only on the first bind; later binds reuse them
        // and just swap data.
        if (adapter == null) {
            levels = question.getLucky_levels();
            adapter = new LuckyLevelListAdapter(context, levels);
            // The span count equals the number of levels, so all boxes sit in one row; it is fixed
            // at the first bind's level count.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, levels.size());
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(gridLayoutManager);
            adapter.setGameProgress(question.getLucky_game_count(), gameType);
            recyclerView.setAdapter(adapter);
        } else {
            // Refreshes the shared list before setData so click indexes match what the adapter
            // shows.
            levels = question.getLucky_levels();
            adapter.setGameProgress(question.getLucky_game_count(), gameType);
            adapter.setData(levels);
        }
        // The listener is replaced on every bind, so only one click handler is active.
        adapter.setOnBoxClickListener(new LuckyLevelListAdapter.OnBoxClickListener() {
            /**
             * 宝箱点击
             */
            @Override
            public void onBoxClick(int level, int index, int lucky_game_count) {
                // Rapid repeat taps are dropped before any request is sent.
                if (ClickUtil.isFastClick()) return;
                onLevelClick(level, index, lucky_game_count);
            }
        });

    }

    /**
     * index is the box's position in levels, so it must be within range. Clicks before
     * the first bind are ignored.
     */
    public void onLevelClick(int level, int index, int lucky_game_count) {
        // Without a bound list there is nothing to look up.
        if (levels == null) return;
        if (levels.get(index).getStatus() == 3) {//已领取
            Toast.makeText(AppContext.get(), "宝箱已开启", Toast.LENGTH_LONG).show();
        } else if (levels.get(index).getStatus() == 0) {//锁定
            showBoxDetail(level, index, lucky_game_count);
        } else if (levels.get(index).getStatus() == 1) {//开宝箱
            openBox(level + "", index);
        } else {
            //领取至我的页面
            EventBus.getDefault().post(new MessageEvent(2, "key_my_page"));
        }
    }

    /**
     * 开宝箱点击的网络请求
     */
    private void openBox(String level, final int index) {
        // Posts the level as a string; the callback casts the response to String, so the body
        // arrives raw.
        RetrofitHttpManager.post("http://api.example/reward/lucky_box")
                .params("level", level)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        onOpenResponse((String) response);
                    }

                    public void onOpenResponse(String t) {
                        super.onSuccess(t);
                        try {
                            AppLog.log("LottieItemAdapter onSuccess", t);
                            LottieRewardEntry result = new Gson().fromJson(t, LottieRewardEntry.class);
                            // Only code 1 counts as opened: the box manager refreshes, the guide
                            // event goes out, the open is logged with index and reward type, then
                            // the reward dialog opens.
                            if (result != null && result.getCode() == 1) {
                                //更新宝箱状态
                                LuckyBoxManager.getInstance().refresh();
                                EventBus.getDefault().post(new BoxGuideMessage(1));
                                HashMap params = new HashMap<>();
                                params.put("index", index + "");
                                if (result != null && result.getData() != null) {
                                    params.put("reward_type", result.getData().getReward_type());
                                }
                                Analytics.onEvent("u_open_box_list_item", params);
                                BoxDialogHelper.showRewardDialog(LevelBoxProgressView.this.getContext(), result.getData(), index);
                            } else {
                                // Any other code shows the server's message, or the generic
                                // network text when the message is empty.
                                ToastUtil.show(AppContext.get(), TextUtils.isEmpty(result.getMessage()) ? "网络异常，请稍后再试" : result.getMessage(), Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            AppLog.log("LottieItemAdapter onError", e.getMessage());
                            ToastUtil.show(AppContext.get(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                        }

                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        AppLog.log("LottieItemAdapter onError", e.getMessage());
                        ToastUtil.show(AppContext.get(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * 未达成开始提示-相关攻略提示
     */
    private void showBoxDetail(final int level, final int index, final int lucky_game_count) {
        // Asks for the box's detail so the locked-box help dialog can show its icon and text.
        RetrofitHttpManager.post("http://api.example/game/lucky_box_detail ")
                .params("level", level + "")
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        onDetailResponse((String) response);
                    }

                    public void onDetailResponse(String t) {
                        super.onSuccess(t);
                        try {
                            AppLog.log("LottieItemAdapter onSuccess", t);
                            JSONObject object = new JSONObject(t);
                            int code = object.optInt("code");
                            // Codes other than 1 show nothing; a reply without a data object
                            // throws and falls to the catch's toast.
                            if (code == 1) {
                                LottieEntry.DataBean.LuckyListBean result = new Gson().fromJson(object.optJSONObject("data").toString(), LottieEntry.DataBean.LuckyListBean.class);
                                if (result != null) {
                                    HashMap params = new HashMap<>();
                                    params.put("index", index + "");
                                    Analytics.onEvent("u_click_box_help_dialog", params);
                                    String descStr = result.getBottom_desc();
                                    // Action 2 replaces the server's bottom text with a fixed
                                    // prompt to open the box now.
                                    if (result.getButton_action() == 2) {
                                        descStr = "立即开宝箱吧～";
                                    }
                                    BoxDialogHelper.showDetailDialog(LevelBoxProgressView.this.getContext(), result.getLucky_box_icon(), descStr, index, lucky_game_count);
                                }
                            }
                        } catch (Exception e) {
                            AppLog.log("LottieItemAdapter onError", e.getMessage());
                            ToastUtil.show(AppContext.get(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        AppLog.log("LottieItemAdapter onError", e.getMessage());
                        ToastUtil.show(AppContext.get(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                    }
                });
    }

    private double computeProgress(QuestionEntity question) {
        if (question == null) return 0;
        try {
            // Splits the bar into one equal segment per box; each level's threshold fills its
            // segment linearly between the previous level and this one.
            int boxSize = question.getLucky_levels().size() - 1;
            int totalPro = question.getLucky_game_max();
            //目前进度
            int currentPro = question.getLucky_game_count();
            //每个宝箱区间在进度条上所占的长度
            int segment = totalPro / (boxSize + 1);
            int realPro = 0;
            // Example: levels 5, 10, 20, max 300, count 7. The segment is 300/3 = 100. Level 5 is
            // passed, so 100 is added. At level 10 the span is 5 and 2 counts are past 5, giving
            // 100 + 100*2/5 = 140.
            for (int i = 0; i < question.getLucky_levels().size(); i++) {
                if (currentPro <= question.getLucky_levels().get(i).getLevel()) {
                    // The first level's span is measured from 0, since it has no previous level.
                    int levelSpan = question.getLucky_levels().get(i).getLevel() - (i - 1 < 0 ? 0 : question.getLucky_levels().get(i - 1).getLevel());
                    int previousLevel = (i - 1 >= 0) ? question.getLucky_levels().get(i - 1).getLevel() : 0;
                    int countPastPrevious = currentPro - previousLevel;
                    segment = segment * countPastPrevious;
                    AppLog.log("LevelBoxProgressView", "space="+levelSpan+"fenzi="+segment);
                    // Integer division truncates, so partial progress rounds down to a whole unit.
                    realPro = realPro + (segment / levelSpan);
                    return realPro;
                }
                // A fully passed level adds its whole segment; a count above the last level
                // returns every segment added, equal to max only when it divides evenly.
                realPro = realPro + segment;
            }
            return realPro;
        }catch (Exception e){
            // Any exception in the calculation, such as a zero level span, returns the total game
            // count instead.
            return question.getTotal_game_count();
        }

    }
}
