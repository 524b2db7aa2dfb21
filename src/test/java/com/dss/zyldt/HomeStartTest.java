/*
 * Checks that the launcher intent of the app package opens HomeActivity. It waits for the title
 * bar level to read lv0, checks the four category labels in order, and checks that two tab buttons
 * move the pager to pages 1 and 2.
 */
package com.dss.zyldt;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.drabelix.zyldt.customview.CustomViewPager;
import com.drabelix.zyldt.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class HomeStartTest extends AppTestBase {
    @Test
    public void launcherOpensHomeWithTitleBarCategoriesAndTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity home = controller.get();
        // The level text arrives asynchronously, so this wait guards the asserts after it.
        waitFor(() -> "lv0".contentEquals(((TextView) home.findViewById(R.id.tv_level)).getText()));
        int[] ids = {R.id.tv_sh, R.id.tv_yw, R.id.tv_ls, R.id.tv_dl};
        String[] names = {"诗词", "语文", "历史", "地理"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(names[i], ((TextView) home.findViewById(ids[i])).getText().toString());
        }
        CustomViewPager pager = home.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        home.findViewById(R.id.tab_dynasty).performClick();
        assertEquals(1, pager.getCurrentItem());
        home.findViewById(R.id.tab_like).performClick();
        assertEquals(2, pager.getCurrentItem());
        // This class starts the activity itself, so it also tears it down here.
        controller.pause().stop().destroy();
    }
}
