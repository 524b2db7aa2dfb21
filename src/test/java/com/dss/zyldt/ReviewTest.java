/*
 * Checks the review section of the home screen: the question quiz, the recommendation switch, the
 * dynasty lists and the favourites page, each reached from the home view pager. Activities are
 * opened through open(), which records each controller in started so closeAll can tear them all
 * down and reset AppConfig.recommendSwitch. Tests that close a screen early remove its controller
 * first so it is not torn down twice. A tap that starts a screen only records an Intent on the
 * Robolectric shadow, so the test reads it and builds that screen itself; helpers find page
 * fragments by class and rows by adapter position.
 */
package com.dss.zyldt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drabelix.zyldt.home.HomeActivity;
import com.drabelix.zyldt.home.review.ReviewAnswerActivity;
import com.drabelix.zyldt.home.review.ReviewAnswerFragment;
import com.drabelix.zyldt.home.review.ReviewAnswerFragmentNew;
import com.drabelix.zyldt.home.review.ReviewDetailActivity;
import com.drabelix.zyldt.home.review.ReviewLikeFragment;
import com.drabelix.zyldt.home.review.ReviewTab2Activity;
import com.drabelix.zyldt.home.review.ReviewTab2Fragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import zyldt.AppConfig;
import zyldt.SpUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ReviewTest extends AppTestBase {
    /**
     * Controllers in opening order; tests index into it, so the home screen is 0 and the first
     * screen opened from it is 1.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void closeAll() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        // Restores the static to 1 after each test so a value left by one test does not reach the
        // next.
        AppConfig.recommendSwitch = 1;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        // Gives the new screen 200 ms to settle before the caller reads it.
        idle(200);
        return c.get();
    }

    /** The fragment on the given page of the home view pager (0 review, 1 dynasties, 2 favourites). */
    private static Fragment pageFragment(HomeActivity home, int index) {
        // The index picks a class from the array; any index other than 0, 1 or 2 throws
        // ArrayIndexOutOfBoundsException.
        Class<?> type = new Class<?>[]{ReviewAnswerFragment.class, ReviewTab2Fragment.class, ReviewLikeFragment.class}[index];
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        // Reached when the pager has not created that page.
        throw new AssertionError("no page " + index);
    }

    private static View page(HomeActivity home, int index) {
        return pageFragment(home, index).getView();
    }

    private static View row(View root, int recyclerId, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and
        // h.itemView then throws; callers scroll or idle first.
        RecyclerView.ViewHolder h = ((RecyclerView) root.findViewById(recyclerId)).findViewHolderForAdapterPosition(position);
        return h.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int imageRes(View root, int id) {
        // Compares the resource id the drawable was created from, so the test can tell which image
        // is set without comparing pixels.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void categoryShowsQuestionsAnsweringAdvancesAndProgressIsKept() {
        HomeActivity home = open(HomeActivity.class, null);
        page(home, 0).findViewById(R.id.tv_sh).performClick();
        // tv_sh starts the quiz; the recorded Intent is then passed to open() to build it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ReviewAnswerActivity.class.getName(), intent.getComponent().getClassName());
        Activity quiz = open(ReviewAnswerActivity.class, intent);
        View root = quiz.getWindow().getDecorView();
        assertEquals("《静夜思》的作者是谁？", text(root, R.id.tv_question_title));
        assertEquals("1", text(root, R.id.tv_music_level));
        RecyclerView answers = root.findViewById(R.id.recycler_question);
        assertEquals(4, answers.getAdapter().getItemCount());
        assertEquals("杜甫", text(row(root, R.id.recycler_question, 0), R.id.tv_answer));
        assertEquals("王维", text(row(root, R.id.recycler_question, 3), R.id.tv_answer));

        // Tapping the first answer row's button moves the quiz on to question 2.
        row(root, R.id.recycler_question, 0).findViewById(R.id.ib_answer_btn).performClick();
        idle(200);
        assertEquals("“春眠不觉晓”的下一句是？", text(root, R.id.tv_question_title));
        assertEquals("2", text(root, R.id.tv_music_level));
        assertEquals("花落知多少", text(row(root, R.id.recycler_question, 0), R.id.tv_answer));

        // Closing the quiz (index 1) and reopening it through tv_dl still shows question 2, so the
        // progress is stored outside the activity.
        started.remove(1).pause().stop().destroy();
        page(home, 0).findViewById(R.id.tv_dl).performClick();
        root = open(ReviewAnswerActivity.class, shadowOf(home).getNextStartedActivity()).getWindow().getDecorView();
        assertEquals("2", text(root, R.id.tv_music_level));
        assertEquals("“春眠不觉晓”的下一句是？", text(root, R.id.tv_question_title));
    }

    @Test
    public void lastQuestionLeadsBackToFirstAndRecreationKeepsOneQuestionPage() {
        // Stores 8 in the review data file so the quiz starts at question 8; answering it wraps
        // back to question 1.
        SpUtil.putInt("file_review_data", "KEY_", 8);
        HomeActivity home = open(HomeActivity.class, null);
        page(home, 0).findViewById(R.id.tv_sh).performClick();
        Activity quiz = open(ReviewAnswerActivity.class, shadowOf(home).getNextStartedActivity());
        View root = quiz.getWindow().getDecorView();
        assertEquals("8", text(root, R.id.tv_music_level));
        row(root, R.id.recycler_question, 0).findViewById(R.id.ib_answer_btn).performClick();
        idle(200);
        assertEquals("1", text(root, R.id.tv_music_level));
        assertEquals("《静夜思》的作者是谁？", text(root, R.id.tv_question_title));

        // recreate() rebuilds the quiz with its saved state, in which the fragment manager
        // restores its fragments; the count checks that the rebuilt screen holds exactly one
        // question page.
        ActivityController<?> c = started.get(1).recreate();
        idle(200);
        long pages = ((ReviewAnswerActivity) c.get()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ReviewAnswerFragmentNew).count();
        assertEquals(1, pages);
    }

    @Test
    public void recommendSwitchTurnsOffAndOnAndTellsServer() throws Exception {
        View tab1 = page(open(HomeActivity.class, null), 0);
        // The switch starts open, matching AppConfig.recommendSwitch reset to 1.
        assertEquals(View.VISIBLE, tab1.findViewById(R.id.recommend_ll).getVisibility());
        assertEquals(R.drawable.recommend_open, imageRes(tab1, R.id.recommend_iv));

        tab1.findViewById(R.id.recommend_iv).performClick();
        assertEquals(R.drawable.recommend_close, imageRes(tab1, R.id.recommend_iv));
        assertEquals("已为您关闭推荐", ShadowToast.getTextOfLatestToast());
        // The server learns of the change over the network, so the test polls until its field
        // reads 0.
        waitFor(() -> server.recommendSwitch == 0);

        tab1.findViewById(R.id.recommend_iv).performClick();
        assertEquals(R.drawable.recommend_open, imageRes(tab1, R.id.recommend_iv));
        assertEquals("已为您开启推荐", ShadowToast.getTextOfLatestToast());
        waitFor(() -> server.recommendSwitch == 1);
    }

    @Test
    public void dynastyListsPagesOfTenAndOpensEntryDetail() {
        HomeActivity home = open(HomeActivity.class, null);
        // Row 0 of the dynasties page opens the list screen with the extra type "1".
        row(page(home, 1), R.id.recycler, 0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("type"));
        Activity list = open(ReviewTab2Activity.class, intent);
        View root = list.getWindow().getDecorView();
        assertEquals("唐", text(root, R.id.tv_title));
        RecyclerView recycler = root.findViewById(R.id.recycler);
        assertEquals(10, recycler.getAdapter().getItemCount());
        assertEquals("静夜思", text(row(root, R.id.recycler, 0), R.id.tv_title));
        assertEquals("[唐] 李白", text(row(root, R.id.recycler, 0), R.id.tv_user));

        // Scrolling to row 9, the last of the first ten, loads the next page; its three rows bring
        // the count to 13, and scrolling to row 12 loads nothing more, so 13 is the whole list.
        recycler.scrollToPosition(9);
        idle(200);
        assertEquals(13, recycler.getAdapter().getItemCount());
        recycler.scrollToPosition(12);
        idle(200);
        assertEquals(13, recycler.getAdapter().getItemCount());

        View last = row(root, R.id.recycler, 12);
        assertEquals("出塞", text(last, R.id.tv_title));
        last.performClick();
        // The detail screen's Intent is taken from the list activity's shadow, since the list
        // started it.
        View detail = open(ReviewDetailActivity.class, shadowOf(list).getNextStartedActivity()).getWindow().getDecorView();
        assertEquals("出塞", text(detail, R.id.tv_title));
        assertEquals("王昌龄", text(detail, R.id.tv_user));
        assertEquals("秦时明月汉时关，万里长征人未还。但使龙城飞将在，不教胡马度阴山。", text(detail, R.id.tv_detail));
    }

    @Test
    public void favouriteAppearsOnLikePageAndUnfavouriteLeavesItEmpty() {
        HomeActivity home = open(HomeActivity.class, null);
        ReviewLikeFragment likes = (ReviewLikeFragment) pageFragment(home, 2);
        View page = likes.getView();
        RecyclerView list = page.findViewById(R.id.recycler);
        assertEquals("暂无收藏", text(page, R.id.tv_no_data));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // The detail screen takes all its content from extras, so a favourite can be made without
        // going through a list.
        Intent intent = new Intent(home, ReviewDetailActivity.class).putExtra("id", "2")
                .putExtra("title", "春晓").putExtra("creator", "孟浩然").putExtra("type", "唐")
                .putExtra("detail", "春眠不觉晓，处处闻啼鸟。夜来风雨声，花落知多少。");
        View detail = open(ReviewDetailActivity.class, intent).getWindow().getDecorView();
        assertEquals(R.drawable.review_no_like, imageRes(detail, R.id.btn_like));
        detail.findViewById(R.id.btn_like).performClick();
        idle(200);
        assertEquals(R.drawable.review_like, imageRes(detail, R.id.btn_like));
        // The like page changes without being reopened, while it stays behind the detail screen.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals("春晓", text(row(page, R.id.recycler, 0), R.id.tv_title));

        // The favourite opens again from the like page, shown as liked; un-favouriting empties it.
        row(page, R.id.recycler, 0).performClick();
        View again = open(ReviewDetailActivity.class, shadowOf(home).getNextStartedActivity()).getWindow().getDecorView();
        assertEquals("春晓", text(again, R.id.tv_title));
        assertEquals(R.drawable.review_like, imageRes(again, R.id.btn_like));
        again.findViewById(R.id.btn_like).performClick();
        idle(200);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // Closed with its home screen, the page stops listening.
        started.remove(0).pause().stop().destroy();
        // Destroying the home screen must unregister the like page from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(likes));
    }
}
