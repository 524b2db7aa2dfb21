/*
 * Checks the app's list adapters and custom views in isolation under Robolectric, inside a bare
 * Activity that is set up before each test and torn down after it. Lists are built from JSON
 * literals, attached as the content view and laid out by hand, and tests then read rows by adapter
 * position and compare background drawable ids, text and visibility. Taps go through performClick
 * or raw touch events, and listener callbacks are captured in plain lists for later asserts. Pulse
 * animations are checked by comparing the running animation count against a baseline taken before
 * the adapter is shown.
 */
package com.dss.zyldt;

import android.animation.AnimationHandler;
import android.app.Activity;
import android.graphics.*;
import android.os.Looper;
import android.util.SparseArray;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.*;
import androidx.viewpager.widget.*;

import com.drabelix.zyldt.customview.*;
import com.drabelix.zyldt.home.answer.DailyLottieActivity;
import com.drabelix.zyldt.home.answer.adapter.*;
import com.drabelix.zyldt.home.answer.entity.*;
import com.drabelix.zyldt.home.review.adapter.ReviewAnswerListAdapterNew;
import com.drabelix.zyldt.home.review.entry.Data1Entry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.*;
import java.util.function.Consumer;

import static android.view.MotionEvent.*;
import static android.view.View.*;
import static android.view.View.MeasureSpec.*;
import static com.dss.zyldt.R.drawable.*;
import static com.dss.zyldt.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    private ActivityController<Activity> ctl;
    private Activity act;

    @Before public void start() { ctl = Robolectric.buildActivity(Activity.class).setup(); act = ctl.get(); }

    @After public void end() { ctl.pause().stop().destroy(); }

    /**
     * Single quotes become double quotes so JSON can be written inline without escaping, which
     * also turns any apostrophe inside a value. The element type is built at run time from c,
     * because a plain List.class would make Gson return untyped maps.
     */
    private <T> List<T> json(String s, Class<T> c) {
        return new Gson().fromJson(s.replace('\'', '"'), TypeToken.getParameterized(List.class, c).getType());
    }

    /**
     * Without an item animator, rebinds change the views at once and leave no pending animations.
     * The explicit layout after setContentView creates and binds the rows, so row() finds holders
     * without running the looper.
     */
    private RecyclerView list(RecyclerView.Adapter<?> ad, RecyclerView.LayoutManager lm) {
        RecyclerView rv = new RecyclerView(act);
        rv.setItemAnimator(null);
        rv.setLayoutManager(lm);
        rv.setAdapter(ad);
        act.setContentView(rv);
        lay(rv);
        return rv;
    }

    /**
     * The 4000 pixel height leaves room for every row these tests assert on, including all 48 grid
     * cells below.
     */
    private void lay(View v) { lay(v, 1080, 4000); }

    private void lay(View v, int w, int h) {
        v.measure(makeMeasureSpec(w, EXACTLY), makeMeasureSpec(h, EXACTLY));
        v.layout(0, 0, w, h);
    }

    /**
     * Only laid-out positions have a holder; for any other position the lookup returns null and
     * this throws.
     */
    private View row(RecyclerView rv, int i, int id) { return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id); }

    /**
     * Gives the drawable resource id that Robolectric recorded when the background was inflated,
     * so it can be compared with R.drawable constants.
     */
    private int bg(View v) { return shadowOf(v.getBackground()).getCreatedFromResId(); }

    /**
     * Builds three answers: row 0 has n+1 characters and no wrong status, row 1 has n characters
     * and wrong status 1, and row 2 is masked. With n = 6 the old adapter must draw the
     * 7-character text at the small size (18sp) and the 6-character text at the big size (21sp).
     * err and sel are the backgrounds expected after tapping rows 0 and 1.
     */
    private void answers(boolean isNew, int n, float small, float big, int err, int sel) {
        var l = json("[{'answer_name':'" + "字".repeat(n + 1) + "','wrong_status':0},{'answer_name':'"
                + "字".repeat(n) + "','wrong_status':1},{'answer_name':'遮','wrong_status':0,'wrong_mask':1}]",
                QuestionEntity.AnswerListBean.class);
        List<Integer> taps = new ArrayList<>();
        RecyclerView.Adapter<?> ad;
        Consumer<String> flag;
        // The two adapters share no common type here, so each branch keeps its own reference and
        // captures its flag setter as a Consumer.
        if (isNew) { var a = new AnswerListAdapterNew(act, l); a.setClickListener(taps::add); ad = a; flag = a::setAnimationFlag; }
        else { var a = new AnswerListAdapter(act, l); a.setClickListener(taps::add); ad = a; flag = a::setAnimationFlag; }
        int pulses = AnimationHandler.getAnimationCount();
        // The flag is set before the list is attached, so the first bind already sees it.
        flag.accept("1");
        RecyclerView rv = list(ad, new LinearLayoutManager(act));
        assertEquals(3, rv.getChildCount());
        // Exactly one new animation starts: only the guide on the wrong-status row pulses.
        assertEquals(pulses + 1, AnimationHandler.getAnimationCount());
        // getTextSize is in pixels, so the expected sp sizes are scaled by scaledDensity before
        // comparing.
        float sp = act.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(small * sp, ((TextView) row(rv, 0, tv_answer)).getTextSize(), 0.01);
        assertEquals(big * sp, ((TextView) row(rv, 1, tv_answer)).getTextSize(), 0.01);
        assertEquals(VISIBLE, row(rv, 1, img_guide_item).getVisibility());
        assertNotEquals(VISIBLE, row(rv, 0, img_guide_item).getVisibility());
        assertNotEquals(VISIBLE, row(rv, 2, img_guide_item).getVisibility());

        // The masked row ignores the tap, so no position is reported.
        row(rv, 2, ib_answer_btn).performClick();
        assertTrue(taps.isEmpty());
        row(rv, 0, ib_answer_btn).performClick();
        assertEquals(err, bg(row(rv, 0, ib_answer_btn)));
        assertEquals(Color.WHITE, ((TextView) row(rv, 0, tv_answer)).getCurrentTextColor());
        row(rv, 1, ib_answer_btn).performClick();
        assertEquals(sel, bg(row(rv, 1, ib_answer_btn)));
        assertEquals(Arrays.asList(0, 1), taps);
        assertEquals(INVISIBLE, row(rv, 1, img_guide_item).getVisibility());
        assertEquals("a tap ends the pulse", pulses, AnimationHandler.getAnimationCount());

        // Setting the flag again and laying out twice must bring the guide back, yet add only one
        // pulse rather than one per rebind.
        for (int i = 0; i < 2; i++) {
            flag.accept("1");
            lay(rv);
        }
        assertEquals(VISIBLE, row(rv, 1, img_guide_item).getVisibility());
        assertEquals("rebinds keep one pulse", pulses + 1, AnimationHandler.getAnimationCount());
        // Flag "0" hides the guide and stops its pulse, which returns the count to the baseline.
        flag.accept("0");
        lay(rv);
        assertEquals(INVISIBLE, row(rv, 1, img_guide_item).getVisibility());
        assertEquals(pulses, AnimationHandler.getAnimationCount());
    }

    @Test public void answerAdaptersSizeHighlightAndGuideRows() {
        // Old adapter: 7 against 6 characters at 18 and 21sp, with the _h backgrounds. New
        // adapter: 9 against 8 characters at 16 and 22sp, with the plain backgrounds.
        answers(false, 6, 18, 21, answer_error_bg_h, answer_selected_bg_h);
        answers(true, 8, 16, 22, answer_error_bg, answer_selected_bg);
    }

    @Test public void reviewHintKeepsOnePulseThroughRebindsAndEndsOnTap() {
        // Row 1 is the right answer (is_right 1), and it is the row that carries the guide.
        var ad = new ReviewAnswerListAdapterNew(act,
                json("[{'title':'甲','is_right':0},{'title':'乙','is_right':1}]", Data1Entry.DetailEntry.AnswerEntry.class));
        List<Integer> picked = new ArrayList<>();
        ad.setOnAnswerListener(picked::add);
        int pulses = AnimationHandler.getAnimationCount();
        ad.setState("1");
        RecyclerView rv = list(ad, new LinearLayoutManager(act));
        // A second setState on a list that is already shown, followed by a layout, must not add a
        // second pulse.
        ad.setState("1");
        lay(rv);
        assertEquals(VISIBLE, row(rv, 1, img_guide_item).getVisibility());
        assertEquals(pulses + 1, AnimationHandler.getAnimationCount());
        row(rv, 1, ib_answer_btn).performClick();
        assertEquals(Collections.singletonList(1), picked);
        assertEquals(INVISIBLE, row(rv, 1, img_guide_item).getVisibility());
        assertEquals(pulses, AnimationHandler.getAnimationCount());
    }

    @Test public void boxRewardRowsRenderAndOnlyRedButtonOpensLottery() throws Exception {
        // Builds three boxes with button_status 0, 1 and 2. Each entry is prefixed with a comma,
        // and substring(1) later drops the first one. The icon is an android.resource URI built
        // from a drawable id, so it loads without the network.
        String s = "";
        for (int st = 0; st < 3; st++) s += ",{'box_icon':'android.resource://com.dss.zyldt/" + box_status_red
                + "','top_desc':'累计答对<font color=red>5</font>题','bottom_desc':'<b>描述</b>','button_status':" + st + "}";
        var ad = new BoxRewardItemAdapter(act, json("[" + s.substring(1) + "]", LottieEntry.DataBean.LuckyListBean.class));
        List<Boolean> actions = new ArrayList<>();
        ad.setClickListener(actions::add);
        RecyclerView rv = list(ad, new LinearLayoutManager(act));
        // The HTML tags in top_desc and bottom_desc are rendered, so only their text remains.
        assertEquals("累计答对5题", ((TextView) row(rv, 0, tv_title)).getText().toString());
        assertEquals("描述", ((TextView) row(rv, 0, tv_desc)).getText().toString());
        ImageView icon = (ImageView) row(rv, 0, img_level);
        // The icon arrives asynchronously. Up to 100 rounds each advance the main looper by 100 ms
        // and sleep 20 ms of real time, about 2 seconds at most.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++, Thread.sleep(20)) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(icon.getDrawable());
        assertEquals(box_status_gray, bg(row(rv, 0, tv_btn)));
        assertEquals(box_status_gray, bg(row(rv, 1, tv_btn)));
        assertEquals(box_status_red, bg(row(rv, 2, tv_btn)));
        row(rv, 0, tv_btn).performClick();
        row(rv, 1, tv_btn).performClick();
        assertTrue(actions.isEmpty());
        var app = shadowOf(RuntimeEnvironment.getApplication());
        // getNextStartedActivity consumes the intent it returns, so null here proves that the two
        // gray taps started nothing.
        assertNull(app.getNextStartedActivity());
        row(rv, 2, tv_btn).performClick();
        assertEquals(Collections.singletonList(true), actions);
        assertEquals(DailyLottieActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void idiomCellsShowStatesAndTapMovesSelection() {
        // There are five cells: cell 0 is a fixed character, cell 1 an empty answer slot, cell 2 a
        // submitted right answer, cell 3 a submitted wrong answer and cell 4 part of an all-right
        // idiom.
        var l = json("[{'desc':'一','isAnswerPosition':0},{'desc':'','isAnswerPosition':1},"
                + "{'desc':'二','isAnswerPosition':1,'isSubmit':1,'isRight':1},{'desc':'三','isAnswerPosition':1,'isSubmit':1},"
                + "{'desc':'四','isAnswerPosition':1,'isAllRight':1}]", QuestionEntity.IdiomDataEntry.class);
        SparseArray<QuestionEntity.IdiomDataEntry> cells = new SparseArray<>();
        for (int i = 0; i < l.size(); i++) cells.put(i, l.get(i));
        IdiomAdapter ad = new IdiomAdapter(act, cells);
        List<Integer> picked = new ArrayList<>();
        // The listener checks that the adapter passes out the same entry objects held in cells, so
        // changes the adapter makes to them show through cells.
        ad.setListener((p, e) -> { assertSame(cells.get(p), e); picked.add(p); });
        RecyclerView rv = list(ad, new GridLayoutManager(act, 8));
        // Eight columns by six rows give 48 cells although only five have entries. Position 5 has
        // no entry and shows the no-data background.
        assertEquals(48, rv.getChildCount());
        TextView fixed = (TextView) row(rv, 0, tv_desc), empty = (TextView) row(rv, 5, tv_desc);
        assertEquals("一", fixed.getText().toString());
        assertEquals(idiom_item_normal, bg(fixed));
        assertEquals("", empty.getText().toString());
        assertEquals(idiom_item_no_data, bg(empty));
        assertEquals(idiom_item_right, bg(row(rv, 2, tv_desc)));
        assertEquals(idiom_item_error, bg(row(rv, 3, tv_desc)));
        assertEquals(VISIBLE, row(rv, 3, img_error).getVisibility());
        assertEquals(idiom_item_all_right, bg(row(rv, 4, tv_desc)));

        // Cells 0, 3 and 1 are tapped in that order, with a layout before each tap so that it hits
        // a holder bound with the latest state.
        for (int i : new int[]{0, 3, 1}) {
            lay(rv);
            rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        lay(rv);
        // The fixed cell 0 reports nothing, while cells 3 and 1 are reported in tap order.
        assertEquals(Arrays.asList(3, 1), picked);
        assertEquals(idiom_item_sel, bg(row(rv, 1, tv_desc)));
        // Tapping the wrong cell cleared its submit flag in the shared entry, so it redraws as a
        // normal cell without the error mark, and the selection moved on to cell 1.
        assertEquals(0, cells.get(3).getIsSubmit());
        assertEquals(idiom_item_normal, bg(row(rv, 3, tv_desc)));
        assertEquals(GONE, row(rv, 3, img_error).getVisibility());

        // A holder that showed an answer cell, bound again to an empty one, selects nothing.
        IdiomAdapter.ViewHolder h = ad.createItemHolder(rv, 0);
        ad.bindItem(h, 1);
        ad.bindItem(h, 5);
        h.itemView.performClick();
        assertEquals(Arrays.asList(3, 1), picked);
    }

    @Test public void limitCashRecordsRepeatWithoutEnd() {
        LimitCashListAdapter ad = new LimitCashListAdapter(act,
                json("[{'msg':'甲'},{'msg':'<b>乙</b>'},{'msg':'丙'}]", ActivityInfoEntity.DataBean.LastExtractInfoBean.class));
        // The count of Integer.MAX_VALUE lets the list scroll without end. Positions wrap onto the
        // three records, so position 7 lands on the second one (7 mod 3 = 1), with its bold tag
        // rendered away.
        assertEquals(Integer.MAX_VALUE, ad.getItemCount());
        // The holder is created and bound directly against a detached FrameLayout parent, with no
        // RecyclerView involved.
        RecyclerView.ViewHolder h = ad.createViewHolder(new FrameLayout(act), 0);
        ad.bindViewHolder(h, 7);
        assertEquals("乙", ((TextView) h.itemView.findViewById(tv_name)).getText().toString());
        // An empty list gives a count of 0 instead of the endless count.
        assertEquals(0, new LimitCashListAdapter(act, new ArrayList<>()).getItemCount());
    }

    /**
     * A fixed 360 by 640 dp screen at xxhdpi makes the pixel height expected below independent of
     * the default device.
     */
    @Test @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void videoHeaderSizesPlayerToSixteenByNine() {
        VideoHeaderView v = new VideoHeaderView(act, null);
        // The player and its cover must both get the same fixed height and full width.
        for (int id : new int[]{small_video, hide_bg}) {
            assertEquals(515, v.findViewById(id).getLayoutParams().height);
            assertEquals(-1, v.findViewById(id).getLayoutParams().width); // MATCH_PARENT
        }
    }

    private List<RectF> drawProgress(int progress) {
        return drawProgress(progress, Robolectric.buildAttributeSet().build(), new ArrayList<>());
    }

    /** The rounded rectangles drawn, and each one's colour (0 for the gradient). */
    private List<RectF> drawProgress(int progress, android.util.AttributeSet attrs, List<Integer> colours) {
        // The view is laid out at 21 by 201 pixels with a max of 100. The anonymous Canvas draws
        // nothing: it only records each rounded rect, copied because the caller may reuse its
        // RectF.
        VerticalProgress p = new VerticalProgress(act, attrs);
        lay(p, 21, 201);
        p.setMax(100);
        p.setProgress(progress);
        List<RectF> rects = new ArrayList<>();
        p.draw(new Canvas() {
            @Override public void drawRoundRect(RectF r, float rx, float ry, Paint paint) {
                rects.add(new RectF(r));
                colours.add(paint.getShader() == null ? paint.getColor() : 0);
            }
        });
        return rects;
    }

    @Test public void verticalProgressDrawsTrackAndCappedFill() {
        // Progress 150 is above the max of 100, yet it still draws three rects. The track fits in
        // 20 by 200, one pixel short of the laid-out size, and the fill is capped at x 8 to 12
        // with its top at 10.
        List<RectF> r = drawProgress(150);
        assertEquals(3, r.size());
        assertEquals(new RectF(0, 0, 20, 200), r.get(0));
        assertEquals(new RectF(8, 10, 12, 192), r.get(2));
        // Half progress moves the fill top down by 100 pixels, from 10 to 110.
        assertEquals(110, drawProgress(50).get(2).top, 0.01);
        // Zero progress draws no fill, only the first two rects.
        assertEquals(2, drawProgress(0).size());
    }

    @Test public void verticalProgressTakesItsOffsetAndSolidFillInACommaLocale() {
        // The German locale writes decimals with a comma, so the offset and flag attributes must
        // still parse there. The old default is restored in finally so later tests keep it.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            List<Integer> colours = new ArrayList<>();
            List<RectF> r = drawProgress(50, Robolectric.buildAttributeSet()
                    .addAttribute(com.dss.zyldt.R.attr.vp_shadowOffset, "4px")
                    .addAttribute(com.dss.zyldt.R.attr.vp_useGradient, "false").build(), colours);
            // The second rect is the track moved by the 4 pixel offset: 4,4,24,204 against the
            // track's 0,0,20,200.
            assertEquals(new RectF(4, 4, 24, 204), r.get(1));
            assertEquals(110, r.get(2).top, 0.01);
            // With the gradient off, the fill is painted with a solid colour and no shader, so its
            // colour is recorded instead of 0.
            assertEquals(Arrays.asList(0xFFE0E0E0, 0xFFE0E0E0, 0xFFFF9800), colours);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * Drags leftwards: down at x 1000, moves at 900, 500 and 100 ten milliseconds apart, then up
     * at 100, all at y 100. Only the result of the down event is returned.
     */
    private boolean swipe(View v) {
        long t = 1000;
        boolean handled = v.dispatchTouchEvent(obtain(t, t, ACTION_DOWN, 1000, 100, 0));
        for (int x = 900; x >= 100; x -= 400) v.dispatchTouchEvent(obtain(t, t += 10, ACTION_MOVE, x, 100, 0));
        v.dispatchTouchEvent(obtain(t, t + 10, ACTION_UP, 100, 100, 0));
        return handled;
    }

    @Test public void customViewPagerSwipesOnlyWhileScrollingIsOn() {
        CustomViewPager vp = new CustomViewPager(act);
        vp.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            @Override public boolean isViewFromObject(View v, Object o) { return v == o; }
            @Override public Object instantiateItem(ViewGroup c, int p) { View v = new View(act); c.addView(v); return v; }
            @Override public void destroyItem(ViewGroup c, int p, Object o) { c.removeView((View) o); }
        });
        act.setContentView(vp);
        lay(vp);
        // The 900 pixel leftward drag moves the pager from page 0 to page 1.
        assertTrue(swipe(vp));
        assertEquals(1, vp.getCurrentItem());
        // With scrolling off, the pager refuses the down event and stays on page 1. A direct
        // intercept check on a 500 pixel move must not claim it either.
        vp.setScanScroll(false);
        assertFalse(swipe(vp));
        vp.onInterceptTouchEvent(obtain(0, 0, ACTION_DOWN, 900, 100, 0));
        assertFalse(vp.onInterceptTouchEvent(obtain(0, 10, ACTION_MOVE, 400, 100, 0)));
        assertEquals(1, vp.getCurrentItem());
    }

    @Test public void gridViewsMeasureEveryRowWhateverTheHeightSpec() {
        // Each of the ten items is a text view 50 pixels high. getView ignores the resource id 0
        // and any recycled view.
        ArrayAdapter<String> ad = new ArrayAdapter<String>(act, 0, new String[10]) {
            @Override public View getView(int i, View c, ViewGroup p) { TextView v = new TextView(act); v.setHeight(50); return v; }
        };
        for (GridView g : new GridView[]{new GridViewInScrollView(act, null), new LabelGridView(act, null)}) {
            g.setNumColumns(2);
            g.setAdapter(ad);
            // Two columns turn ten items into five rows, so both grids must measure 250 pixels
            // tall even though the exact height spec allows only 100.
            g.measure(makeMeasureSpec(200, EXACTLY), makeMeasureSpec(100, EXACTLY));
            assertEquals(5 * 50, g.getMeasuredHeight());
        }
    }
}
