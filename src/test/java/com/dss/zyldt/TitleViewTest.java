/*
 * Checks the title bar on the home screen as it follows AccountInfoUtil: the cash, gold and level
 * texts, the tap targets that sign in or switch the pager, the tip bubbles and the lottery entry.
 * Each test starts a fresh home screen, drives the shared AccountInfoUtil singleton through
 * updateAccount and its public fields, and reads texts, visibilities and the pager page. closeHome
 * clears the tip and lottery fields because the singleton outlives the screen and would carry them
 * into the next test.
 */
package com.dss.zyldt;

import android.animation.AnimationHandler;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drabelix.zyldt.customview.TitleView;
import com.drabelix.zyldt.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import zyldt.AccountInfoUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TitleViewTest extends AppTestBase {
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private ViewPager pager;

    @Before
    public void startHome() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        pager = home.findViewById(R.id.view_pager);
    }

    @After
    public void closeHome() {
        controller.pause().stop().destroy();
        AccountInfoUtil account = AccountInfoUtil.instance();
        // Cleared so tips set by one test do not show in the next.
        account.tipContent = null;
        account.goldTipContent = null;
        account.tipDuration = 0;
        account.canLuck = 0;
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return home.findViewById(id).getVisibility();
    }

    private void tap(int id) {
        // Every tap first waits 600 ms, so taps made in a loop are spaced apart.
        idle(600);
        home.findViewById(id).performClick();
    }

    @Test
    public void titleShowsAccountAndFollowsUpdates() {
        // Cash above 10000 is shown in units of ten thousand with two decimals: 12345 becomes
        // 1.23万元 and 10001 becomes 1.00万元, while 10000 and 9000 stay whole with 元.
        AccountInfoUtil.instance().updateAccount(true, 12345, 3.5, 7, null);
        assertEquals("1.23万元", text(R.id.cash_tv));
        assertEquals("3.5", text(R.id.gold_tv));
        assertEquals("lv7", text(R.id.tv_level));

        // Gold drops a trailing .0, so 2.0 shows as 2, while 3.5 and 0.25 show as given.
        AccountInfoUtil.instance().updateAccount(true, 9000, 2.0, 8, null);
        assertEquals("9000元", text(R.id.cash_tv));
        assertEquals("2", text(R.id.gold_tv));
        assertEquals("lv8", text(R.id.tv_level));

        AccountInfoUtil.instance().updateAccount(true, 10000, 0.25, 8, null);
        assertEquals("10000元", text(R.id.cash_tv));
        assertEquals("0.25", text(R.id.gold_tv));
        AccountInfoUtil.instance().updateAccount(true, 10001, 0, 8, null);
        assertEquals("1.00万元", text(R.id.cash_tv));
    }

    @Test
    public void signedOutEntriesSignInAndSignedInEntriesOpenUserPage() {
        AccountInfoUtil.instance().updateAccount(false, 500, 1.5, 3, null);
        // Tapping while signed out signs the account in, leaving the figures unchanged and the
        // pager on page 0.
        tap(R.id.tv_level);
        assertTrue(AccountInfoUtil.instance().isLogin());
        assertEquals("lv3", text(R.id.tv_level));
        assertEquals("500元", text(R.id.cash_tv));
        assertEquals(0, pager.getCurrentItem());

        AccountInfoUtil.instance().updateAccount(false, 600, 1.5, 4, null);
        tap(R.id.img_withdraw);
        assertTrue(AccountInfoUtil.instance().isLogin());
        assertEquals("600元", text(R.id.cash_tv));
        assertEquals("lv4", text(R.id.tv_level));
        assertEquals(0, pager.getCurrentItem());

        // canLuck 1 makes the to_get_money entry visible once signed in.
        AccountInfoUtil.instance().canLuck = 1;
        AccountInfoUtil.instance().updateAccount(true, 600, 1.5, 4, null);
        assertEquals(View.VISIBLE, visibility(R.id.to_get_money));
        // Signed in, each entry switches the pager to page 2; the loop first resets to page 0 so
        // each tap has to move it.
        tap(R.id.tv_level);
        assertEquals(2, pager.getCurrentItem());
        for (int id : new int[]{R.id.img_withdraw, R.id.img_gold_withdraw, R.id.to_get_money}) {
            pager.setCurrentItem(0, false);
            tap(id);
            assertEquals(2, pager.getCurrentItem());
        }
    }

    @Test
    public void tippedBubbleHidesOnTapAndReturnsAfterTipDuration() {
        AccountInfoUtil account = AccountInfoUtil.instance();
        assertEquals(View.INVISIBLE, visibility(R.id.title_tip_pop_view_new));
        account.tipContent = "看视频领红包";
        account.tipDuration = 2;
        account.updateAccount(false, 0, 0, 1, null);
        // A tip with content shows the new bubble and keeps the old one gone.
        assertEquals(View.VISIBLE, visibility(R.id.title_tip_pop_view_new));
        assertEquals(View.GONE, visibility(R.id.title_tip_pop_view));
        assertEquals("看视频领红包", text(R.id.tips_title_normal_new));

        // Tapping while signed out hides the bubble and signs in.
        home.findViewById(R.id.title_tip_pop_view_new).performClick();
        assertEquals(View.INVISIBLE, visibility(R.id.title_tip_pop_view_new));
        assertTrue(account.isLogin());
        // Still dismissed through later account updates until the delay runs out.
        account.updateAccount(true, 0, 0, 1, null);
        idle(1000);
        assertEquals(View.INVISIBLE, visibility(R.id.title_tip_pop_view_new));
        idle(1000);
        assertEquals(View.VISIBLE, visibility(R.id.title_tip_pop_view_new));

        // Signed in, a tap on the bubble opens the user page; without a tip it stays hidden.
        home.findViewById(R.id.title_tip_pop_view_new).performClick();
        assertEquals(2, pager.getCurrentItem());
        // With the tip cleared, the bubble stays hidden even after the duration passes.
        account.tipContent = null;
        idle(2000);
        assertEquals(View.INVISIBLE, visibility(R.id.title_tip_pop_view_new));
    }

    @Test
    public void goldTipKeepsOnePulseThroughUpdatesAndEndsItWhenHidden() {
        AccountInfoUtil account = AccountInfoUtil.instance();
        // Counts running animations so the test can tell one pulse from several.
        int before = AnimationHandler.getAnimationCount();
        account.goldTipContent = "金币可提现";
        // Three updates with the same gold tip must start exactly one animation, not one per
        // update.
        for (int i = 0; i < 3; i++) account.updateAccount(true, 0, 0, 1, null);
        assertEquals(View.VISIBLE, visibility(R.id.title_gold_view_new));
        assertEquals("金币可提现", text(R.id.tips_gold_normal_new));
        assertEquals(before + 1, AnimationHandler.getAnimationCount());

        account.goldTipContent = null;
        account.updateAccount(true, 0, 0, 1, null);
        assertEquals(View.INVISIBLE, visibility(R.id.title_gold_view_new));
        // Hiding the gold tip ends its animation, bringing the count back to where it started.
        assertEquals(before, AnimationHandler.getAnimationCount());
    }

    @Test
    public void lotteryShowsIconOrAnimationAndGuideOnlyOnce() {
        TitleView title = home.findViewById(R.id.title_view);
        // The second argument chooses the image: 0 shows img_lottery4 with img_lottery3 invisible,
        // 1 shows img_lottery3 and also the guide.
        title.setLotteryData("3次", 0);
        assertEquals("3次", text(R.id.tv_lottery));
        assertEquals(View.VISIBLE, visibility(R.id.img_lottery4));
        assertEquals(View.INVISIBLE, visibility(R.id.img_lottery3));
        assertEquals(View.GONE, visibility(R.id.img_guide_item));

        title.setLotteryData("5次", 1);
        assertEquals("5次", text(R.id.tv_lottery));
        assertEquals(View.VISIBLE, visibility(R.id.img_lottery3));
        assertEquals(View.GONE, visibility(R.id.img_lottery4));
        assertEquals(View.VISIBLE, visibility(R.id.img_guide_item));

        // After hideGuide the guide stays gone even for later calls with 1.
        title.hideGuide();
        assertEquals(View.GONE, visibility(R.id.img_guide_item));
        title.setLotteryData("6次", 1);
        assertEquals(View.VISIBLE, visibility(R.id.img_lottery3));
        assertEquals(View.GONE, visibility(R.id.img_guide_item));

        title.setLotteryData("7次", 0);
        assertEquals(View.VISIBLE, visibility(R.id.img_lottery4));
        assertEquals(View.INVISIBLE, visibility(R.id.img_lottery3));
    }
}
