/*
 * Hosts three fragment pages in a pager under a row of three tab labels. A tab tap moves the
 * pager, and the page change listener recolours the tabs, so taps and swipes keep the highlight in
 * step. A MessageEvent with message "key_my_page" on the default EventBus jumps to the third page;
 * the activity registers in onCreate and unregisters in onDestroy. It also styles the status bar
 * and gives its base class a page name.
 */
package com.drabelix.zyldt.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabelix.zyldt.customview.CustomViewPager;
import com.drabelix.zyldt.home.review.ReviewAnswerFragment;
import com.drabelix.zyldt.home.review.ReviewLikeFragment;
import com.drabelix.zyldt.home.review.ReviewTab2Fragment;
import com.dss.zyldt.R;
import com.gyf.immersionbar.ImmersionBar;
import com.zyldt.box.base.AppBoxBaseActivity;
import com.zyldt.box.message.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home screen: the title bar over three pages (review, dynasties, the user's favourites).
 */
public class HomeActivity extends AppBoxBaseActivity {
    /**
     * Index of the third page; pages and tabs must keep the same order for it to point at both.
     */
    private static final int USER_PAGE = 2;
    private CustomViewPager viewPager;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        EventBus.getDefault().register(this);
        final Fragment[] pages = {new ReviewAnswerFragment(), new ReviewTab2Fragment(), new ReviewLikeFragment()};
        viewPager = findViewById(R.id.view_pager);
        // With a limit equal to the page count, every fragment stays alive once created, so
        // switching tabs does not rebuild it.
        viewPager.setOffscreenPageLimit(pages.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        tabs = new TextView[]{findViewById(R.id.tab_review), findViewById(R.id.tab_dynasty), findViewById(R.id.tab_like)};
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // onPageSelected does not fire for the first page shown, so its tab is coloured here.
        markTab(0);
    }

    private void markTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == position ? Color.parseColor("#E53935") : Color.parseColor("#5D4037"));
        }
    }

    /**
     * Shows the user's page.
     */
    public void setCurrentItem() {
        viewPager.setCurrentItem(USER_PAGE);
    }

    /**
     * MAIN delivers on the main thread, where the pager must be touched; any other message is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if ("key_my_page".equals(event.message)) {
            setCurrentItem();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events reaching a destroyed activity and lets EventBus release it.
        EventBus.getDefault().unregister(this);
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
        return "p_home";
    }
}
