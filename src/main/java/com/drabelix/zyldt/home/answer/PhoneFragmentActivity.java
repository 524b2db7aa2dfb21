/*
 * Runs a rewards page with two progress bars, a daily sign-in grid and a nine-cell lucky-draw
 * wheel. The data all comes from one info request. onCreate builds the views and sends that
 * request. bindPhoneInfo fills the views and caches luckChance, todayCount, signBtnStatus and
 * signEnd, which the tap handlers read later. A draw tap or a sign tap first passes through
 * ActionVerifier and only then posts its own request. A successful draw or sign posts
 * AnswerRefreshMessageEvent and requests the info again, so the counters and statuses are rebound
 * from the server rather than changed locally.
 */
package com.drabelix.zyldt.home.answer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabelix.zyldt.customview.AutoVerticalScrollTextView;
import com.drabelix.zyldt.home.answer.adapter.FragmentSignAdapter;
import com.drabelix.zyldt.home.answer.entity.FragmentLotteryEntry;
import com.drabelix.zyldt.home.answer.entity.FragmentPhoneEntry;
import com.drabelix.zyldt.home.answer.entity.FragmentSignEntry;
import com.drabelix.zyldt.lottery.LotteryDialogView;
import com.drabelix.zyldt.lottery.LotteryFragmentView;
import com.dss.zyldt.R;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.zyldt.box.base.AppBoxBaseActivity;
import com.zyldt.box.message.AnswerRefreshMessageEvent;
import com.brinovik.retrofithttp.RetrofitHttpManager;
import com.brinovik.retrofithttp.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import zyldt.ActionVerifier;
import zyldt.Analytics;
import zyldt.AppConfig;
import zyldt.AppContext;
import zyldt.AppLog;
import zyldt.HttpCallback;
import zyldt.ImageLoader;
import zyldt.MarqueeController;
import zyldt.Navigator;
import zyldt.ToastUtil;

/**
 * Serves as the click listener for its own buttons, so the single switch in onClick handles every
 * view registered in initViews.
 */
public class PhoneFragmentActivity extends AppBoxBaseActivity implements View.OnClickListener {
    private LotteryFragmentView lotteryView;
    /**
     * Holds the nine wheel cells. It is created once in onCreate, then cleared and refilled on
     * each bind, and the same instance goes to the wheel every time.
     */
    private List<FragmentPhoneEntry.DataBean.LuckyInfoListBean> luckyInfoList;
    private AutoVerticalScrollTextView winnerScrollView;
    /**
     * Replaced on each bind that carries a winner list. The previous controller is stopped first,
     * so two never drive the same text view.
     */
    private MarqueeController winnerScroller;
    private RecyclerView signRecycler;
    private FragmentSignAdapter signAdapter;
    private ImageView logoImage;
    private TextView progressText;
    private TextView progressTotalText;
    private ProgressBar phoneProgress;
    private TextView signButton;
    private NestedScrollView scrollView;
    private RelativeLayout lotteryLayout;
    private RelativeLayout signLayout;
    private TextView lotteryTitle;
    private TextView redProgressText;
    private TextView redProgressTotalText;
    private ProgressBar redProgressBar;
    private ImageView titleImage;
    private View guideWithdrawView;
    /**
     * Keeps the running pulse so that the next pulse, hideGuideView or onDestroy can cancel it.
     */
    private AnimatorSet guideAnimator;

    /**
     * Set only by a successful draw and read by the wheel's finish callback. It is cleared when
     * the prize dialog closes.
     */
    private FragmentLotteryEntry.DataBean.DialogInfoBean dialogInfo;
    /**
     * Stays 0 until the first info response binds, so a draw tap before then takes the refusing
     * branch.
     */
    private int luckChance = 0;
    /**
     * Blocks repeat sign taps while verification is pending. onFail and onResult clear it.
     */
    private boolean signRequesting = false;
    private int signBtnStatus = 1; // 0-今日已签到 1-可签到
    private  int signEnd = 0; // 0-未完成 1-完成
    /**
     * Copied from the server on each bind. It is 0 until then, so it cannot refuse a draw before
     * data arrives.
     */
    private int todayCount = 0; // 今日抽奖次数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_fragment);
        // The list must exist before requestPhoneInfo, because bindPhoneInfo clears it and adds to
        // it.
        luckyInfoList = new ArrayList<>();
        initViews();
        requestPhoneInfo();
    }

    @Override
    public String getPageName() {
        return "p_phone_fragment";
    }

    private void initViews() {
        lotteryView = findViewById(R.id.lotteryview);
        lotteryView.setOnLuckyClickListener(new LotteryDialogView.OnLuckyClickListener() {
            @Override
            public void onLuckyClick(boolean hasInternet) {
                lotteryView.startRolling();
                // Draws are refused only once today's count exceeds 10. The wheel starts before
                // the checks, so each refusing branch must cancel it, as must a verifier that
                // refuses or fails. The allowed branch leaves it spinning until requestLottery sets
                // the result.
                if(todayCount > 10) {
                    lotteryView.cancelRolling();
                    ToastUtil.show(AppContext.get(), "今日抽奖机会已用尽，明日可以继续抽奖～", Toast.LENGTH_LONG);
                } else if (luckChance > 0) { // 抽奖机会没用完
                    // Logs the tap as a click event. The reward and success events for the same
                    // draw come later from requestLottery.
                    Map<String, String> extra = new HashMap<>();
                    extra.put("type", "click");
                    Analytics.onEvent("u_click_fragment_lottery", extra);
                    ActionVerifier.getInstance().verify(new ActionVerifier.Callback() {
                        @Override
                        public void onFail(String token) {
                            lotteryView.cancelRolling();
                        }

                        @Override
                        public void onShow(String token) {

                        }

                        @Override
                        public void onResult(String token, boolean allow, String coinPresent) {
                            if (allow) {
                                requestLottery();
                            } else {
                                lotteryView.cancelRolling();
                            }
                        }

                        @Override
                        public void onClose(String token) {

                        }
                    }, ActionVerifier.token(), null);
                } else {
                    lotteryView.cancelRolling();
                    ToastUtil.show(AppContext.get(), "抽奖机会不足，快去猜歌赚取机会吧～", Toast.LENGTH_LONG);
                }
            }
        });
        // Handles the end of the wheel's spin. The prize dialog is shown only if requestLottery
        // stored a dialogInfo.
        lotteryView.setOnLotteryFinishCallBack(new LotteryDialogView.OnLotteryFinishCallBack() {
            @Override
            public void onLotteryFinish() {
                // A spin that ends with no stored result, such as after a refused or failed draw,
                // shows nothing.
                if (dialogInfo == null) return;
                Map<String, String> extra = new HashMap<>();
                extra.put("type", "show");
                Analytics.onEvent("u_click_fragment_lottery", extra);
                // Skips the dialog when the activity is already finishing, because it is attached
                // to this activity's window.
                if (!isFinishing()) {
                    Navigator.showDialog(PhoneFragmentActivity.this, dialogInfo)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Clearing the result here means a later spin that ends
                                    // without a new response cannot show the same prize again.
                                    dialogInfo = null;
                                    // Scrolls to two fifths of the way down the sign section using
                                    // integer division. For a section 503 px tall at y 1200, 503 /
                                    // 5 = 100, times 2 = 200, so the scroll lands at 1400.
                                    scrollView.scrollTo(0, (int) (signLayout.getY() + signLayout.getHeight() / 5 * 2));
                                }
                            });
                }
            }
        });
        findViewById(R.id.tv_get_phone).setOnClickListener(this);
        findViewById(R.id.tv_location).setOnClickListener(this);
        findViewById(R.id.btn_get_red).setOnClickListener(this);
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(this);
        findViewById(R.id.lay_phone_fragment).setOnClickListener(this);

        guideWithdrawView = findViewById(R.id.iv_guide_withdraw);

        signRecycler = findViewById(R.id.sign_recycler);
        // Uses eight columns with custom spans. Positions 0 to 3 take 2 columns each, filling the
        // first row (8). Positions 4 and 6 take 3 and position 5 takes 2, giving a second row of 3
        // + 2 + 3 = 8. From position 7 on, each takes 2, so four fit per row.
        GridLayoutManager signGridLayoutManager = new GridLayoutManager(this, 8);
        signGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
            @Override
            public int getSpanSize(int position) {
                if(position < 4)return 2;
                if(position == 4 || position == 6) return 3;
                return 2;
            }
        });
        signRecycler.setLayoutManager(signGridLayoutManager);
        // Turns off nested scrolling so the grid scrolls as part of the enclosing NestedScrollView
        // instead of on its own.
        signRecycler.setNestedScrollingEnabled(false);

        winnerScrollView = findViewById(R.id.autoScrollTextView);
        logoImage = findViewById(R.id.img_logo);
        progressText = findViewById(R.id.tv_progress);
        progressTotalText = findViewById(R.id.tv_progress_all);
        phoneProgress = findViewById(R.id.progress_phone_fragment);
        scrollView = findViewById(R.id.nest_scroll_view);
        signButton = findViewById(R.id.tv_sign);
        signButton.setOnClickListener(this);
        lotteryLayout = findViewById(R.id.lay_lottery);
        signLayout = findViewById(R.id.lay_sign);
        lotteryTitle = findViewById(R.id.tv_lottery_title);
        redProgressText = findViewById(R.id.tv_red_progress);
        redProgressTotalText = findViewById(R.id.tv_red_progress_all);
        redProgressBar = findViewById(R.id.progress_red_fragment);

        titleImage = findViewById(R.id.img_title);
        // Theme 1 selects a different title image. The same check in bindPhoneInfo decides whether
        // the logo comes from the server.
        if(AppConfig.themeType == 1) {
            titleImage.setBackgroundResource(R.drawable.fragment_phone_title_12);
        } else {
            titleImage.setBackgroundResource(R.drawable.fragmnet_phone_title);
        }
    }

    /**
     * Called at creation and again after each successful sign or draw. Every call rebinds the
     * whole page from the server response.
     */
    private void requestPhoneInfo() {
        String url = "https://quiz-api.example/fragment/info";
        RetrofitHttpManager.post(url).execute(new HttpCallback() {

            @Override
            public void onSuccess(Object response) {
                // The callback casts the response to a String before the try block, so only
                // parsing and binding errors reach the catch.
                String t = (String) response;
                super.onSuccess(t);
                AppLog.debug("PhoneFragmentTag", "success = " + t);
                try {
                    FragmentPhoneEntry fragmentPhoneEntry = new Gson().fromJson(t, FragmentPhoneEntry.class);
                    if (fragmentPhoneEntry != null) {
                        // Only code 1 binds the page. Any other code, or a null parse, is ignored
                        // with no message.
                        if(fragmentPhoneEntry.getCode() == 1) {
                            bindPhoneInfo(fragmentPhoneEntry.getData());
                        }
                    }
                } catch (Exception e) {
                    AppLog.debug("PhoneFragmentTag", "error = " + e.getMessage());
                    ToastUtil.show(AppContext.get(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                AppLog.debug("PhoneFragmentTag", "error = " + e.getMessage());
                ToastUtil.show(AppContext.get(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }
        });
    }

    private void bindPhoneInfo(FragmentPhoneEntry.DataBean dataBean) {
        if(dataBean.getWinner_list() != null) {
            // Copies the winner list so the controller gets its own list, separate from the
            // response object.
            List winners = new ArrayList<>(dataBean.getWinner_list());
            if(winnerScroller != null) winnerScroller.stop();
            winnerScroller = new MarqueeController(winnerScrollView, winners);
            // Advances the winner text every 3000 ms.
            winnerScroller.setInterval(3000L).start();
        }
        if(AppConfig.themeType == 1) {
            ImageLoader.loadBackground(logoImage, dataBean.getPhone_bg(), R.drawable.fragment_phone_logo);
        } else {
            logoImage.setBackgroundResource(R.drawable.fragment_phone_logo);
        }
        progressText.setText(dataBean.getPhone_fragment() + "");
        progressTotalText.setText("/" + dataBean.getTotal_phone_fragment());
        // Integer percentage, truncated. For example, 3 of 8 fragments gives 300 / 8 = 37.
        int progress  = (dataBean.getPhone_fragment() * 100) / dataBean.getTotal_phone_fragment();
        AppLog.debug("progress_phone", dataBean.getPhone_fragment()  + "  " + dataBean.getTotal_phone_fragment()  + "   " + progress);
        phoneProgress.setProgress(progress);

        // The sign button's tap handler reads these cached values, so they must match what was
        // last shown.
        signBtnStatus = dataBean.getSign_btn_status();
        signEnd = dataBean.getSign_end();

        if(dataBean.getSign_btn_status() == 1) {
            // 今日未签到
            signButton.setBackgroundResource(R.drawable.fragment_sign_btn);
            guideWithdrawView.setVisibility(View.VISIBLE);
            // Only a user who has not yet signed today sees the guide, and it pulses until it is
            // hidden.
            playScaleAnimation(guideWithdrawView);
        } else {
            signButton.setBackgroundResource(R.drawable.fragment_signed_btn);
            guideWithdrawView.setVisibility(View.GONE);
        }

        // 已签到或签到已完成时滚动到签到区域
        if (dataBean.getSign_btn_status() == 0 || dataBean.getSign_end() == 1) {
            scrollView.scrollTo(0, (int) (signLayout.getY() + signLayout.getHeight() / 5 * 2));
        }

        // Read by the draw tap handler, which refuses draws once this exceeds 10.
        todayCount = dataBean.getToday_count(); // 今日抽奖次数

        if(dataBean.getLucky_info_list() != null) {
            luckyInfoList.clear();
            // Rearranges the server's cells into nine slots. Slots 0 to 2 take server items 0 to
            // 2. Slot 3 takes item 7. Slot 4 is a new cell carrying the draw button label. Slots 5
            // to 8 take items 3, 6, 5 and 4. It reads server indices 0 through 7, so the list must
            // hold at least eight items.
            for (int i = 0; i < 9; i++) {
                if (i < 3) luckyInfoList.add(i, dataBean.getLucky_info_list().get(i));
                if (i == 3) luckyInfoList.add(3, dataBean.getLucky_info_list().get(7));
                if (i == 4) {
                    FragmentPhoneEntry.DataBean.LuckyInfoListBean luckBean = new FragmentPhoneEntry.DataBean.LuckyInfoListBean();
                    luckBean.setLabel(dataBean.getDraw_btn_label());
                    luckyInfoList.add(4, luckBean);
                }
                if (i == 5) luckyInfoList.add(5, dataBean.getLucky_info_list().get(3));
                if (i == 6) luckyInfoList.add(6, dataBean.getLucky_info_list().get(6));
                if (i == 7) luckyInfoList.add(7, dataBean.getLucky_info_list().get(5));
                if (i == 8) luckyInfoList.add(8, dataBean.getLucky_info_list().get(4));
            }

            lotteryView.setLuckConfs(luckyInfoList);
            lotteryView.invalidate();
        }

        // draw_title is parsed as HTML markup before it is shown.
        lotteryTitle.setText(Html.fromHtml(dataBean.getDraw_title()));
        redProgressText.setText(dataBean.getExtract_fragment() + "");
        redProgressTotalText.setText("/" + dataBean.getTotal_extract_fragment());
        // Uses the same truncated integer percentage as the first bar, based on the extract
        // fragment counts.
        redProgressBar.setProgress((dataBean.getExtract_fragment() * 100) / dataBean.getTotal_extract_fragment());

        // Refreshed on every bind, so a successful draw lowers it only after the follow-up info
        // request returns.
        luckChance = dataBean.getLucky_chance();

        if(dataBean.getSign_list() != null) {
            // The adapter is created on the first bind and updated in place on later binds, so the
            // recycler keeps its adapter.
            if(signAdapter == null) {
                signAdapter = new FragmentSignAdapter(this, dataBean.getSign_list());
                signRecycler.setAdapter(signAdapter);
            } else {
               signAdapter.setSigns(dataBean.getSign_list());
            }
        }
    }

    /**
     * Pulses the view between 1.0x and 1.15x scale. The set's 500 ms duration applies to both
     * axes, and each axis repeats until the next call, hideGuideView or onDestroy cancels it.
     * bringToFront draws the view above its siblings while it grows.
     */
    private void playScaleAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        // Cancels any earlier pulse so that repeated binds do not stack several animators on the
        // same view.
        if (guideAnimator != null) guideAnimator.cancel();
        AnimatorSet animatorSet = new AnimatorSet();
        guideAnimator = animatorSet;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.15f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.15f, 1.0f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        view.bringToFront();
        animatorSet.start();
    }

    /**
     * Does nothing unless the guide is visible, so calling it repeatedly is harmless.
     */
    private void hideGuideView() {
        if(guideWithdrawView != null && guideWithdrawView.getVisibility() == View.VISIBLE) {
            // clearAnimation stops only view animations. The property animators run in
            // guideAnimator, so that set is cancelled separately.
            guideWithdrawView.clearAnimation();
            if(guideAnimator != null) guideAnimator.cancel();
            guideWithdrawView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initImmersionBar() {
        // Colors the status bar, uses dark status icons and fits the content below it.
        ImmersionBar.with(this)
                .statusBarColor(R.color.fragment_title_bg)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_location: {
                ToastUtil.show(AppContext.get(), "手机碎片不足，参与本活动可获得", Toast.LENGTH_LONG);
                break;
            }
            case R.id.tv_get_phone: {
                ToastUtil.show(AppContext.get(), "手机碎片不足，无法兑换", Toast.LENGTH_LONG);
                break;
            }
            case R.id.btn_get_red: {
                ToastUtil.show(AppContext.get(), "提现碎片不足，无法兑换", Toast.LENGTH_LONG);
                break;
            }
            case R.id.btn_personal_settings_back: {
                // Closes the page; its other buttons only show messages.
                finish();
                break;
            }
            case R.id.tv_sign: {
                // The completion check runs before the daily check, so a finished streak shows the
                // completion message even when today's status is 0.
                if(signEnd == 1) {
                    ToastUtil.show(AppContext.get(), "签到已完成", Toast.LENGTH_LONG);
                    return;
                }
                if(signBtnStatus == 0) {
                    ToastUtil.show(AppContext.get(), "今日已签到，请明天再来", Toast.LENGTH_LONG);
                    return;
                }

                // Drops repeat taps until verification answers. Setting the flag before verify
                // also covers a callback that arrives at once.
                if (signRequesting) return;
                signRequesting = true;
                Map<String, String> extra = new HashMap<>();
                extra.put("type", "click");
                Analytics.onEvent("u_click_fragment_sign", extra);
                // Hides the pulsing guide as soon as a sign attempt starts, even before
                // verification answers.
                hideGuideView();
                ActionVerifier.getInstance().verify(new ActionVerifier.Callback() {
                    @Override
                    public void onFail(String token) {
                        signRequesting = false;
                    }

                    @Override
                    public void onShow(String token) {

                    }

                    @Override
                    public void onResult(String token, boolean allow, String coinPresent) {
                        // The flag is cleared before requestSign, so it guards only the
                        // verification step, not the network call that follows.
                        signRequesting = false;
                        if (allow) {
                            requestSign();
                        }
                    }

                    @Override
                    public void onClose(String token) {

                    }
                }, ActionVerifier.token(), null);
                break;
            }
            case R.id.lay_phone_fragment: {
                // Handles taps on the page container and does nothing with them.
                break;
            }
        }
    }

    /**
     * Called only after verification allows the sign. A success refreshes the page and shows the
     * reward dialog. A refusal from the server shows the server's message.
     */
    private void requestSign() {
        Map<String, String> extra = new HashMap<>();
        extra.put("type", "reward");
        Analytics.onEvent("u_click_fragment_sign", extra);
        String url = "https://quiz-api.example/fragment/sign";
        RetrofitHttpManager.post(url).execute(new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                String t = (String) response;
                super.onSuccess(t);
                AppLog.debug("PhoneFragmentTag", "success = " + t);
                try {
                    FragmentSignEntry fragmentSignEntry = new Gson().fromJson(t, FragmentSignEntry.class);
                    if (fragmentSignEntry != null) {
                        if (fragmentSignEntry.getCode() == 1) {
                            // Rebinds the page so signBtnStatus and the sign grid reflect the new
                            // sign, rather than being changed here.
                            requestPhoneInfo();
                            // Posts event value 1 on the default bus, the same value a successful
                            // draw posts.
                            EventBus.getDefault().post(new AnswerRefreshMessageEvent(1));
                            Map<String, String> extra = new HashMap<>();
                            extra.put("type", "show");
                            Analytics.onEvent("u_click_fragment_sign", extra);
                            Navigator.showDialog(PhoneFragmentActivity.this, fragmentSignEntry.getData())
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // Closing the reward dialog scrolls back to the sign
                                            // section, using the same two-fifths offset as
                                            // elsewhere.
                                            scrollView.scrollTo(0, (int) (signLayout.getY() + signLayout.getHeight() / 5 * 2));
                                        }
                                    });
                        } else {
                            // Shows the server's own message for any non-1 code.
                            ToastUtil.show(AppContext.get(), fragmentSignEntry.getMessage(), Toast.LENGTH_LONG);
                        }
                    }
                } catch (Exception e) {
                    AppLog.debug("PhoneFragmentTag", "error = " + e.getMessage());
                    ToastUtil.show(AppContext.get(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                AppLog.debug("PhoneFragmentTag", "error = " + e.getMessage());
                ToastUtil.show(AppContext.get(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Runs only after verification while the wheel is already spinning. A response without
     * dialog_info sends no event, shows no dialog and refreshes nothing; it stops the wheel.
     */
    private void requestLottery() {
        // Logs the reward event before the request, so the event is recorded even if the request
        // fails.
        Map<String, String> extra = new HashMap<>();
        extra.put("type", "reward");
        Analytics.onEvent("u_click_fragment_lottery", extra);
        String url = "https://quiz-api.example/fragment/lucky_draw";
        RetrofitHttpManager.post(url).execute(new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                String t = (String) response;
                super.onSuccess(t);
                AppLog.debug("PhoneFragmentTag", "success = " + t);
                try {
                    FragmentLotteryEntry fragmentLotteryEntry = new Gson().fromJson(t, FragmentLotteryEntry.class);
                    // Code 1 with dialog info counts as a prize. Code 1 without it stops the wheel
                    // silently. Any other non-null response stops the wheel and shows the server
                    // message.
                    if (fragmentLotteryEntry != null && fragmentLotteryEntry.getCode() == 1) {
                        if (fragmentLotteryEntry.getData() != null && fragmentLotteryEntry.getData().getDialog_info() != null) {
                            EventBus.getDefault().post(new AnswerRefreshMessageEvent(1));
                            // Stored before the wheel is told to stop, so the finish callback
                            // finds the result set when the spin ends.
                            dialogInfo = fragmentLotteryEntry.getData().getDialog_info();
                            lotteryView.startRolling();
                            // Passes the result index to the wheel before stopRolling, between the
                            // start and stop calls.
                            lotteryView.setLuckNum(fragmentLotteryEntry.getData().getDialog_info().getIndex());
                            lotteryView.stopRolling();
                            Map<String, String> extra = new HashMap<>();
                            extra.put("type", "success");
                            Analytics.onEvent("u_click_fragment_lottery", extra);
                            // Refetches the page so luckChance, todayCount and the progress bars
                            // pick up the draw.
                            requestPhoneInfo();
                        } else {
                            lotteryView.cancelRolling();
                        }
                    } else if (fragmentLotteryEntry != null) {
                        // A refused draw stops the wheel started by the tap.
                        lotteryView.cancelRolling();
                        ToastUtil.show(AppContext.get(), fragmentLotteryEntry.getMessage(), Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    // A parse failure also stops the wheel, so it never keeps spinning after a
                    // failed response.
                    lotteryView.cancelRolling();
                    ToastUtil.show(AppContext.get(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                AppLog.debug("PhoneFragmentTag", "error = " + e.getMessage());
                lotteryView.cancelRolling();
                ToastUtil.show(AppContext.get(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the marquee and the guide pulse so neither keeps running after the activity is
        // destroyed.
        super.onDestroy();
        if(winnerScroller != null) winnerScroller.stop();
        if(guideAnimator != null) guideAnimator.cancel();
    }
}
