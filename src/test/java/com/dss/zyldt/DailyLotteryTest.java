/*
 * Runs the daily lottery screen and its level box progress view against the test base's mock
 * server, checking text, dialogs, toasts, the requests sent and navigation. Every activity is
 * started through start(), which records its controller so the @After method can pause, stop and
 * destroy each one. Requests are drained from the mock server into a list kept for the whole test,
 * so counts by path are cumulative. Asynchronous results are awaited with the base's waitFor and
 * idle.
 */
package com.dss.zyldt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drabelix.zyldt.customview.LevelBoxProgressView;
import com.drabelix.zyldt.home.HomeActivity;
import com.drabelix.zyldt.home.answer.DailyLottieActivity;
import com.drabelix.zyldt.home.answer.entity.QuestionEntity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DailyLotteryTest extends AppTestBase {
    private final List<ActivityController<?>> started = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();

    @After
    public void destroyActivities() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    private <T extends Activity> T start(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        started.add(c);
        return c.get();
    }

    private DailyLottieActivity startLotteryAndWait() throws Exception {
        DailyLottieActivity a = start(DailyLottieActivity.class);
        // The lottery screen is ready once all three box rows are bound.
        waitFor(() -> rows(a).getChildCount() == 3);
        return a;
    }

    private static RecyclerView rows(Activity a) {
        return a.findViewById(R.id.lottie_recycler);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Requests to the path, counted over the whole test. */
    private int count(String path) throws InterruptedException {
        RecordedRequest r;
        // With a zero timeout, takeRequest only drains what has already arrived and returns null
        // when nothing is queued, so this never blocks.
        while ((r = server.server.takeRequest(0, TimeUnit.MILLISECONDS)) != null) {
            requests.add(r.getPath());
        }
        return (int) requests.stream().filter(path::equals).count();
    }

    /**
     * levels is JSON array text that is inserted as is. max, count and total fill the three game
     * counters.
     */
    private static QuestionEntity entity(String levels, int max, int count, int total) {
        return new Gson().fromJson("{\"lucky_levels\":" + levels + ",\"lucky_game_max\":" + max
                + ",\"lucky_game_count\":" + count + ",\"total_game_count\":" + total
                + ",\"lucky_desc\":\"desc\"}", QuestionEntity.class);
    }

    /** Runs the clock in small steps until the text shows; returns the clock then. */
    private long idleUntilShown(TextView view, String text) {
        // At most 150 steps of 50 ms, 7.5 seconds of clock, before the assert fails.
        for (int i = 0; i < 150 && !text.contentEquals(view.getText()); i++) idle(50);
        assertEquals(text, view.getText().toString());
        return SystemClock.uptimeMillis();
    }

    private static ProgressBar bar(View v) {
        return v.findViewById(R.id.progress_bar_cg2);
    }

    @Test
    public void lotteryScreenShowsBoxesMarqueeAndLevelProgress() throws Exception {
        DailyLottieActivity a = start(DailyLottieActivity.class);
        TextView marquee = a.findViewById(R.id.autoScrollTextView);
        waitFor(() -> marquee.getText().length() > 0);
        assertEquals("恭喜 张** 开启宝箱获得 100 金币", marquee.getText().toString());
        // The first line may come during start-up: time the interval from the second line on.
        long second = idleUntilShown(marquee, "恭喜 李** 开启宝箱获得 200 金币");
        long interval = idleUntilShown(marquee, "恭喜 王** 开启宝箱获得 500 金币") - second;
        // The gap between two lines must fall between 4800 and 5300 ms. It is measured at the 50
        // ms granularity of idleUntilShown.
        assertTrue("interval " + interval, interval > 4800 && interval < 5300);

        waitFor(() -> rows(a).getChildCount() == 3);
        View first = rows(a).getChildAt(0), last = rows(a).getChildAt(2);
        assertEquals("累计答对5题", text(first, R.id.tv_title));
        assertEquals("开启可得100金币", text(first, R.id.tv_desc));
        assertEquals("开启", text(first, R.id.tv_btn));
        assertEquals("累计答对20题", text(last, R.id.tv_title));
        // The last box is not reached yet, so its button shows the not-reached label.
        assertEquals("未达成", text(last, R.id.tv_btn));

        View progress = a.findViewById(R.id.levelBoxProgressView);
        assertEquals(300, bar(progress).getMax());
        assertEquals(220, bar(progress).getProgress());
        assertEquals("再答对8题可开启下一个宝箱", text(progress, R.id.tv_recycle_guess_tips));
    }

    @Test
    public void tappingBoxCellShowsItsDetailDialog() throws Exception {
        DailyLottieActivity a = startLotteryAndWait();
        RecyclerView cells = a.findViewById(R.id.recycler_cg_progress);
        idle(600);
        cells.getChildAt(0).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("宝箱1（已答对12题）", shadowOf(dialog).getTitle().toString());
        assertEquals("立即开宝箱吧～", shadowOf(dialog).getMessage().toString());
        // Opening the dialog sent exactly one detail request.
        assertEquals(1, count("/game/lucky_box_detail"));

        // A box not yet reached keeps its own bottom text.
        idle(600);
        cells.getChildAt(2).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals("开启可得500金币", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void levelCellsActByTheirStatus() throws Exception {
        // Home is started first so it exists when the status 2 cell switches its pager.
        HomeActivity home = start(HomeActivity.class);
        DailyLottieActivity a = startLotteryAndWait();
        LevelBoxProgressView view = new LevelBoxProgressView(a);
        a.addContentView(view, new ViewGroup.LayoutParams(-1, -2));
        // Three cells at levels 5, 10 and 20 carry status 1, 3 and 2.
        view.bindQuestion(a, entity("[{\"level\":5,\"icon\":\"\",\"status\":1},"
                + "{\"level\":10,\"icon\":\"\",\"status\":3},{\"level\":20,\"icon\":\"\",\"status\":2}]", 300, 12, 0), "lottie");
        RecyclerView cells = view.findViewById(R.id.recycler_cg_progress);
        waitFor(() -> cells.getChildCount() == 3);

        idle(600);
        // The status 3 cell only shows the already-opened toast and sends no reward request.
        cells.getChildAt(1).performClick();
        idle(10);
        assertEquals("宝箱已开启", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("/reward/lucky_box"));

        idle(600);
        // The status 1 cell opens its box: a reward dialog shows, the mock server marks the box as
        // opened, and the first lottery row changes to the opened label.
        cells.getChildAt(0).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("恭喜获得 100 金币", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.opened[0]);
        waitFor(() -> "已开启".equals(text(rows(a).getChildAt(0), R.id.tv_btn)));
        // There are two info requests over the whole test, one of them from the screen's start,
        // and exactly one open request.
        assertEquals(2, count("/reward/lucky_box_info"));
        assertEquals(1, count("/reward/lucky_box"));

        idle(600);
        // The status 2 cell finishes the lottery screen and moves home to page 2.
        cells.getChildAt(2).performClick();
        idle(10);
        assertTrue(a.isFinishing());
        assertEquals(2, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void offlineScreenShowsNoNetworkViewUntilRefreshedOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the online refresh can restore it.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the screen starts on its no-network view with a back button.
        shadowOf(cm).setActiveNetworkInfo(null);
        DailyLottieActivity a = start(DailyLottieActivity.class);
        idle(500);
        View noNet = a.findViewById(R.id.lay_404), content = a.findViewById(R.id.layout_content);
        View back = a.findViewById(R.id.btn_net_back);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());

        a.findViewById(R.id.btn_refresh).performClick();
        idle(500);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        // A refresh while offline keeps the no-network view and sends no info request.
        assertEquals(0, count("/reward/lucky_box_info"));

        shadowOf(cm).setActiveNetworkInfo(online);
        a.findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> rows(a).getChildCount() == 3);
        assertEquals(View.GONE, noNet.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertFalse(back.isShown());

        shadowOf(cm).setActiveNetworkInfo(null);
        // A second screen started offline finishes when its back button is tapped.
        DailyLottieActivity offline = start(DailyLottieActivity.class);
        offline.findViewById(R.id.btn_net_back).performClick();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void progressRuleBranches() {
        Activity host = start(Activity.class);
        LevelBoxProgressView view = new LevelBoxProgressView(host);
        String levels = "[{\"level\":5},{\"level\":10},{\"level\":20}]";
        // Above the last level: levels x segment (103 x 3), not the max.
        view.bindQuestion(host, entity(levels, 310, 25, 0), "lottie");
        assertEquals(310, bar(view).getMax());
        assertEquals(309, bar(view).getProgress());
        // Exactly at a level: its segments, nothing of the next.
        view.bindQuestion(host, entity(levels, 300, 10, 0), "lottie");
        // A count of 10 equals the second level, so two segments of 300 / 3 = 100 give 200.
        assertEquals(200, bar(view).getProgress());
        // No levels: the previous binding stays.
        view.bindQuestion(host, entity("[]", 50, 1, 0), "lottie");
        assertEquals(300, bar(view).getMax());
        assertEquals(200, bar(view).getProgress());
        // Equal levels (0, 0) make a zero-step segment: the total game count is shown.
        view.bindQuestion(host, entity("[{\"level\":0},{\"level\":0},{\"level\":10}]", 300, 0, 7), "lottie");
        assertEquals(7, bar(view).getProgress());
    }
}
