/*
 * Shows the signed-in user's cash, gold balance, level and avatar from the shared AccountInfoUtil
 * singleton, together with tip bubbles, a gold tip and a lottery entry. The constructor inflates
 * the layout, fills it once through refreshInfo and refreshAccount, and registers the view as an
 * account listener, so each updateAccountInfo callback redraws from that singleton.
 * onDetachedFromWindow unregisters it and stops pending handler messages and the endless pulses.
 * Clicks open login when signed out, or switch the HomeActivity page when signed in. A dismissed
 * tip comes back through a delayed handler message, and until then tipClicked keeps refreshInfo
 * from showing it again.
 */
package com.drabelix.zyldt.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dss.zyldt.R;
import com.drabelix.zyldt.home.HomeActivity;
import com.drabelix.zyldt.home.answer.entity.LuckListEntry;
import com.google.gson.Gson;
import com.zyldt.box.message.AnswerRefreshMessageEvent;
import com.brinovik.retrofithttp.RetrofitHttpManager;
import com.brinovik.retrofithttp.exception.ApiException;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.Objects;

import zyldt.AccountInfoUtil;
import zyldt.HttpCallback;
import zyldt.Analytics;
import zyldt.AppConfig;
import zyldt.Navigator;
import zyldt.ActivityUtil;
import zyldt.ClickUtil;
import zyldt.ImageLoader;
import zyldt.AppLog;
import zyldt.SpUtil;
import zyldt.StringUtil;

public class TitleView extends RelativeLayout implements View.OnClickListener, AccountInfoUtil.AccountChangeListener {
    private View levelLayout,goldLayout, lotteryLayout;
    private TextView cashText, goldText;
    private ImageView getMoneyIcon;
    private ImageView headImage;
    private TextView levelText;
    private RelativeLayout noGoldLayout;
    private ImageView withdrawIcon;
    private View goldWithdrawView;
    private AnimatorSet getMoneyAnimator;
    private AnimatorSet pulseAnimator;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    /**
     * Kept for the Navigator calls in onClick and the luck-list callback.
     */
    private Context context;
    /**
     * Set only when the view is inflated inside a HomeActivity; otherwise it stays null and
     * signed-in clicks that would switch its page do nothing.
     */
    private HomeActivity homeActivity;
    private LottieAnimationView lotteryAnimation;
    private ImageView lotteryIcon;
    private RelativeLayout tipPopView, tipPopViewNew, goldViewNew;
    private TextView tipText, tipTextNew, goldTextNew;
    /**
     * Overwritten by refreshInfo in the constructor before it is shown.
     */
    private String coinText = "0";
    private View guideView;
    private boolean showPopTips = false;
    /**
     * True from a tip click until handler message 3 runs; while true, refreshInfo leaves the tip
     * bubbles hidden.
     */
    private boolean tipClicked = false;
    /**
     * Read by refreshInfo; message 4 resets it to false before rechecking the gold tip.
     */
    private boolean goldTipClosed;

    public TitleView(Context context) {
        this(context, null);
    }


    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // showTips turns the tip bubbles on. When it is false, tip views are set
        // GONE; when it is true, hidden tips are set INVISIBLE so they keep their layout space.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.drabelix.zhangyuan.R.styleable.titleStr);
        showPopTips = typedArray.getBoolean(com.drabelix.zhangyuan.R.styleable.titleStr_showTips, false);
        typedArray.recycle();
        this.context = context;
        initViews();
        // refreshInfo runs first, so the level label ends with refreshAccount's "lv" form, and
        // refreshAccount also starts or pauses the get-money pulse.
        refreshInfo();
        refreshAccount();
        // Paired with removeListener in onDetachedFromWindow.
        AccountInfoUtil.instance().addListener(this);

        // INVISIBLE rather than GONE, so the bar keeps its height in the parent layout.
        if (AppConfig.layoutMode == 1) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.title_view, this);
        getMoneyIcon = findViewById(R.id.to_get_money);
        headImage = findViewById(R.id.img_head);
        levelText = findViewById(R.id.tv_level);
        // The level number opens the wallet, unlike the lay_level container, which goes through
        // onClick and switches the HomeActivity page.
        levelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick is keyed by the view id, so rapid repeat taps on the same view are
                // dropped.
                if (ClickUtil.isFastClick(v.getId())) {
                    return;
                }
                if (AccountInfoUtil.instance().isLogin()) {
                    Navigator.openWallet(getContext());
                } else {
                    Navigator.openLogin(getContext());
                }
            }
        });
        goldText = findViewById(R.id.gold_tv);
        noGoldLayout = findViewById(R.id.title_left_no_gold);
        cashText = findViewById(R.id.cash_tv);
        withdrawIcon = findViewById(R.id.img_withdraw);
        withdrawIcon.setOnClickListener(this);
        goldWithdrawView = findViewById(R.id.img_gold_withdraw);
        goldWithdrawView.setOnClickListener(this);
        noGoldLayout.setVisibility(View.VISIBLE);
        goldLayout = findViewById(R.id.title_gold);
        tipPopView = findViewById(R.id.title_tip_pop_view);
        tipText = findViewById(R.id.tips_title_normal);
        tipPopView.setOnClickListener(this);
        // A cast is safe only when the context is that activity; other hosts leave homeActivity
        // null.
        if (getContext() instanceof HomeActivity) {
            homeActivity = (HomeActivity) getContext();
        }
        getMoneyIcon.setOnClickListener(this);
        levelLayout = findViewById(R.id.lay_level);
        levelLayout.setOnClickListener(this);
        getMoneyAnimator = new AnimatorSet();
        // Pulse for the get-money icon: both axes scale 1.0 → 1.15 → 1.0 together over 500 ms,
        // repeating until the view detaches. refreshAccount starts or pauses it depending on
        // canLuck.
        scaleXAnimator = ObjectAnimator.ofFloat(getMoneyIcon, "scaleX", 1.0f, 1.15f, 1.0f);
        scaleYAnimator = ObjectAnimator.ofFloat(getMoneyIcon, "scaleY", 1.0f, 1.15f, 1.0f);
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        getMoneyAnimator.setDuration(500);
        getMoneyAnimator.setInterpolator(new DecelerateInterpolator());
        getMoneyAnimator.play(scaleXAnimator).with(scaleYAnimator);

        tipPopViewNew = findViewById(R.id.title_tip_pop_view_new);
        tipTextNew = findViewById(R.id.tips_title_normal_new);
        tipPopViewNew.setOnClickListener(this);

        goldViewNew = findViewById(R.id.title_gold_view_new);
        goldTextNew = findViewById(R.id.tips_gold_normal_new);
        goldViewNew.setOnClickListener(this);

        lotteryLayout = findViewById(R.id.lay_lottery2);
        lotteryText = findViewById(R.id.tv_lottery);
        lotteryAnimation = findViewById(R.id.img_lottery3);
        lotteryIcon = findViewById(R.id.img_lottery4);
        guideView = findViewById(R.id.img_guide_item);
        // Signed-in taps post an answer-refresh event with code 3, log the click, then fetch the
        // luck data that opens the luck list.
        lotteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick(v.getId())) {
                    return;
                }
                if (AccountInfoUtil.instance().isLogin()) {
                    EventBus.getDefault().post(new AnswerRefreshMessageEvent(3));
                    Analytics.onEvent("u_click_reward_icon", null);
                    getLuckData();
                } else {
                    Navigator.openLogin(getContext());
                }
            }
        });
        // The lottery entry starts hidden in every channel. Outside channel "d" the gold block
        // shows only when showTips is set; in channel "d" it is always hidden.
        if (!Objects.equals(AppConfig.channel, "d")) {
            lotteryLayout.setVisibility(View.GONE);
            if (!showPopTips) {
                goldLayout.setVisibility(View.GONE);
            } else {
                goldLayout.setVisibility(View.VISIBLE);
            }
        } else {
            lotteryLayout.setVisibility(View.GONE);
            goldLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Safe to call before the guide was ever shown; it only acts on a visible guide.
     */
    public void hideGuide() {
        if (guideView != null && guideView.getVisibility() == VISIBLE) {
            guideView.setVisibility(View.GONE);
        }
    }

    private TextView lotteryText;

    /**
     * red == 0 shows the static lottery icon and stops the animation; any other value shows the
     * looping reward animation in its place.
     */
    public void setLotteryData(String lotteryData, int red) {
        lotteryText.setText(lotteryData);
        if (red == 0) {
            lotteryAnimation.setVisibility(INVISIBLE);
            lotteryAnimation.cancelAnimation();
            lotteryIcon.setVisibility(VISIBLE);
        } else {
            // The guide pulse is shown at most once per install: the preference defaults to true
            // and is written false right after the first showing.
            boolean isShow = SpUtil.getBoolean("file_answer_data", "key_show_lottie_guide", true);
            if (isShow) {
                guideView.setVisibility(VISIBLE);
                // This pulse is held only in a local variable, so onDetachedFromWindow does not
                // cancel it.
                AnimatorSet scaleAnimator = new AnimatorSet();
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(guideView, "scaleX", 1.0f, 1.15f, 1.0f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(guideView, "scaleY", 1.0f, 1.15f, 1.0f);
                scaleX.setRepeatCount(ObjectAnimator.INFINITE);
                scaleY.setRepeatCount(ObjectAnimator.INFINITE);
                scaleAnimator.setDuration(500);
                scaleAnimator.setInterpolator(new DecelerateInterpolator());
                scaleAnimator.play(scaleX).with(scaleY);
                scaleAnimator.start();
                SpUtil.putBoolean("file_answer_data", "key_show_lottie_guide", false);
            }
            lotteryAnimation.setVisibility(VISIBLE);
            lotteryIcon.setVisibility(GONE);
            // The image folder is set before the animation file so the animation can find its
            // frame images.
            lotteryAnimation.setImageAssetsFolder("images_day_reward");
            lotteryAnimation.setAnimation("data_day_reward.json");
            lotteryAnimation.setRepeatCount(ObjectAnimator.INFINITE);
            lotteryAnimation.playAnimation();
        }
    }

    /**
     * Does nothing while the lottery layout is hidden, which initViews makes its starting state.
     */
    public void hideLottery() {
        if (lotteryLayout != null && lotteryLayout.getVisibility() == VISIBLE) {
            lotteryAnimation.setVisibility(View.INVISIBLE);
            lotteryIcon.setVisibility(View.VISIBLE);
            guideView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the text fields and both tip bubbles from AccountInfoUtil. Tip bubbles show only
     * when showTips is set, the text is non-empty and the user has not dismissed them; channel "d"
     * uses the older bubble, others the new one.
     */
    public void refreshInfo() {
        // Above 10000 the amount is shown in units of 10000: 25000 becomes "2.50万元", while exactly
        // 10000 stays "10000元".
        if (AccountInfoUtil.instance().getCoin() > 10000) {
            coinText = formatWan(AccountInfoUtil.instance().getCoin()) + "元";
        } else {
            coinText = AccountInfoUtil.instance().getCoin() + "元";
        }
        // Drops trailing zeros and rounds to two places: 2.0 shows "2", 3.456 shows "3.46".
        DecimalFormat df = new DecimalFormat("#0.##");
        goldText.setText("" + df.format(AccountInfoUtil.instance().goldBalance));
        if (showPopTips && StringUtil.isNotEmpty(AccountInfoUtil.instance().tipContent) && !tipClicked) {
            if (Objects.equals(AppConfig.channel, "d")) {
                tipPopView.setVisibility(VISIBLE);
                tipPopViewNew.setVisibility(GONE);
                // Tip content is treated as HTML, so markup in it is rendered as styled text.
                tipText.setText(Html.fromHtml(AccountInfoUtil.instance().tipContent));
            } else {
                tipPopView.setVisibility(GONE);
                tipPopViewNew.setVisibility(VISIBLE);
                tipTextNew.setText(Html.fromHtml(AccountInfoUtil.instance().tipContent));
            }
        } else {
            if (!showPopTips) {
                tipPopView.setVisibility(GONE);
                tipPopViewNew.setVisibility(GONE);
            } else {
                tipPopView.setVisibility(INVISIBLE);
                tipPopViewNew.setVisibility(INVISIBLE);
            }
        }

        // The gold tip appears only outside channel "d", and each showing restarts its pulse.
        if (showPopTips && StringUtil.isNotEmpty(AccountInfoUtil.instance().goldTipContent) && !goldTipClosed && !Objects.equals(AppConfig.channel, "d")) {
            goldViewNew.setVisibility(View.VISIBLE);
            pulseView(goldViewNew);
            goldTextNew.setText(Html.fromHtml(AccountInfoUtil.instance().goldTipContent));
        } else {
            if (!showPopTips) {
                goldViewNew.setVisibility(GONE);
            } else {
                goldViewNew.setVisibility(INVISIBLE);
            }
            // Cancels the pulse even though the branch above has already hidden the view.
            hideWithAnimation(goldViewNew);
        }

        cashText.setText(coinText);
        levelText.setText("lv " + AccountInfoUtil.instance().getLevel());

        // An empty avatar URL falls back to the bundled default picture.
        if (TextUtils.isEmpty(AccountInfoUtil.instance().getAvatar())) {
            headImage.setImageResource(R.drawable.avatar_default);
        } else {
            ImageLoader.load(headImage, AccountInfoUtil.instance().getAvatar());
        }
    }


    public void setCanUpdateCoin(boolean canUpdate) {
    }

    /**
     * Refreshes what depends on the account state: the get-money icon and its pulse, level, avatar
     * and gold balance.
     */
    public void refreshAccount() {
        AppLog.log("TitleViewTag", "AccountInfoUtil.instance().gettSatus() " + AccountInfoUtil.instance().isLogin() +
                " AccountUtils.instance().can_luck " +
                AccountInfoUtil.instance().canLuck);
        ActivityUtil.syncHome(homeActivity);
        // Only canLuck == 1 shows the icon; pausing before hiding keeps the infinite pulse from
        // running on a GONE view.
        if (AccountInfoUtil.instance().canLuck == 1) {
            getMoneyIcon.setVisibility(VISIBLE);
            if (getMoneyAnimator != null) {
                getMoneyAnimator.start();
            }
        } else {
            if (getMoneyAnimator != null) {
                getMoneyAnimator.pause();
            }
            getMoneyIcon.setVisibility(GONE);
        }
        levelText.setText("lv" + AccountInfoUtil.instance().getLevel());

        if (TextUtils.isEmpty(AccountInfoUtil.instance().getAvatar())) {
            headImage.setImageResource(R.drawable.avatar_default);
        } else {
            ImageLoader.load(headImage, AccountInfoUtil.instance().getAvatar());
        }
        DecimalFormat df = new DecimalFormat("#0.##");
        goldText.setText("" + df.format(AccountInfoUtil.instance().goldBalance));
    }

    /**
     * Divides by 10000 and keeps two decimals with half-even rounding: 123456 gives "12.35万".
     * Callers append the currency unit.
     */
    public static String formatWan(float n) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(n / 10000) + "万";
    }

    /**
     * Each view is null-checked, so this can be called on any path; it hides only these entries
     * and leaves the balances shown.
     */
    public void hideEntries() {
        if (getMoneyIcon != null) {
            getMoneyIcon.setVisibility(GONE);
        }

        if (levelLayout != null) {
            levelLayout.setVisibility(GONE);
        }
        if (lotteryLayout != null) {
            lotteryLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views without an id in these cases are ignored.
        switch (v.getId()) {
            case R.id.title_tip_pop_view:
            case R.id.title_tip_pop_view_new:
                Analytics.onEvent("u_click_title_pop", null);
                tipPopView.setVisibility(INVISIBLE);
                tipPopViewNew.setVisibility(INVISIBLE);
                tipClicked = true;
                // Dismissing the tip schedules message 3 after tipDuration seconds, for example 5
                // gives 5000 ms, which clears tipClicked and shows the tip again.
                Message msg = handler.obtainMessage();
                msg.what = 3;
                handler.sendMessageDelayed(msg, AccountInfoUtil.instance().tipDuration * 1000);
                if (AccountInfoUtil.instance().isLogin()) {
                    if (homeActivity != null) {
                        homeActivity.setCurrentItem();
                    }
                } else {
                    Navigator.openLogin(context);
                }
                break;
            // No break here: the gold tip logs its click, then shares the login or page-switch
            // handling below.
            case R.id.title_gold_view_new:
                Analytics.onEvent("u_click_title_pop", null);
            case R.id.to_get_money:
            case R.id.img_withdraw:
            case R.id.img_gold_withdraw:
            case R.id.coin_tv_et:
            case R.id.cash_tv_et:
            case R.id.lay_level:
                if (AccountInfoUtil.instance().isLogin()) {
                    if (homeActivity != null) {
                        homeActivity.setCurrentItem();
                    }
                } else {
                    Navigator.openLogin(context);
                }
                break;
        }
    }


    // 2: keeps re-posting itself; 3: shows the dismissed tip again; 4: refreshes the gold tip
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    Message mes = handler.obtainMessage();
                    mes.what = 2;
                    handler.sendMessageDelayed(mes, 5000);
                    break;
                case 3:
                    // Clearing the flag first lets later refreshInfo calls show tips again even
                    // when the content is now empty.
                    tipClicked = false;
                    if (!TextUtils.isEmpty(AccountInfoUtil.instance().tipContent)) {
                        if (Objects.equals(AppConfig.channel, "d")) {
                            tipPopView.setVisibility(VISIBLE);
                            tipText.setText(Html.fromHtml(AccountInfoUtil.instance().tipContent));
                        } else {
                            tipPopViewNew.setVisibility(VISIBLE);
                            tipTextNew.setText(Html.fromHtml(AccountInfoUtil.instance().tipContent));
                        }
                    }
                    break;
                case 4:
                    // Clearing the flag before the check makes the gold tip depend only on
                    // showTips, its content and the channel.
                    goldTipClosed = false;
                    if (showPopTips && StringUtil.isNotEmpty(AccountInfoUtil.instance().goldTipContent) && !goldTipClosed && !Objects.equals(AppConfig.channel, "d")) {
                        goldViewNew.setVisibility(View.VISIBLE);
                        pulseView(goldViewNew);
                        goldTextNew.setText(Html.fromHtml(AccountInfoUtil.instance().goldTipContent));
                    } else {
                        if (!showPopTips) {
                            goldViewNew.setVisibility(GONE);
                        } else {
                            goldViewNew.setVisibility(INVISIBLE);
                        }
                        hideWithAnimation(goldViewNew);
                    }
                    break;
            }
        }
    };


    /**
     * Each call replaces the running pulse with a new infinite one. bringToFront makes the scaled
     * view draw above its RelativeLayout siblings.
     */
    private void pulseView(View targetView) {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        pulseAnimator = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(targetView, "scaleX", 1.0f, 1.15f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(targetView, "scaleY", 1.0f, 1.15f, 1.0f);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        pulseAnimator.setDuration(500);
        pulseAnimator.setInterpolator(new DecelerateInterpolator());
        pulseAnimator.play(scaleX).with(scaleY);
        targetView.bringToFront();
        pulseAnimator.start();
    }

    private void hideWithAnimation(final View targetView) {
        // The pulse ends even when the caller has already hidden the view.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        // Only a visible view is touched, so a view already set GONE by the caller stays GONE.
        if (targetView.getVisibility() == VISIBLE) {
            targetView.clearAnimation();
            targetView.setVisibility(INVISIBLE);
        }
    }


    @Override
    public void updateAccountInfo() {
        // Same order as the constructor, so both refreshes end in the same state as at creation.
        refreshInfo();
        refreshAccount();
    }

    @Override
    public void accountStateChange() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppLog.log("TitleView","onDetachedFromWindow");
        // Also clears messages still waiting, so a delayed message 3 cannot touch views after
        // detach.
        AccountInfoUtil.instance().removeListener(this);
        // Pending tip messages and the endless pulses end with the view.
        handler.removeCallbacksAndMessages(null);
        // getMoneyAnimator is always created in initViews, so it needs no null check here.
        getMoneyAnimator.cancel();
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }


    private void getLuckData() {
        // Posts to the reward service; the reply is handled on the callback, and errors go only to
        // the base callback.
        RetrofitHttpManager.post("http://quiz-service.example/reward/lucky_day_info").execute(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // The callback receives the raw response body, which is cast to a String and
                // parsed as JSON.
                handleLuckData((String) data);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }

            public void handleLuckData(String message) {
                super.onSuccess(message);
                AppLog.log("getLuckData",message);
                // A parse failure is only logged, so the luck list simply does not open.
                try {
                    Gson gson = new Gson();
                    LuckListEntry luckListEntry = gson.fromJson(message, LuckListEntry.class);
                    Navigator.openLuckList(context,luckListEntry);
                } catch (Exception e) {
                    AppLog.log("getLuckData",e.getMessage());
                }
            }
        });
    }
}
