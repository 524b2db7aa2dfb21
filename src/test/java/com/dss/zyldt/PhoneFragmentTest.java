/*
 * Drives the fragment-collecting page in Robolectric against the shared test server, checking the
 * progress bars, the seven sign-in days, the eight-prize wheel and the exchange buttons. Each test
 * opens the page through open(), which waits until the first server answers have filled the
 * progress text and the sign list. It then taps views and reads back view state, toasts, dialogs
 * and the requests the server recorded. Server fields such as luckyChance, signedDays and
 * todayCount are set before open() to choose the case, or after it so the page and server
 * disagree; closePage tears down the controller a test created.
 */
package com.dss.zyldt;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabelix.zyldt.home.answer.PhoneFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import zyldt.ActionVerifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneFragmentTest extends AppTestBase {
    /** Grid cell of the server's prize n, clockwise from the top-left. */
    private static final int[] CLOCKWISE = {0, 1, 2, 5, 8, 7, 6, 3};
    /**
     * PRIZES[n] is the text expected for server prize n, so cell(CLOCKWISE[n]) must show
     * PRIZES[n].
     */
    private static final String[] PRIZES =
            {"1个碎片", "2个碎片", "谢谢参与", "5个碎片", "10金币", "3个碎片", "50金币", "手机碎片x8"};

    private ActivityController<PhoneFragmentActivity> controller;
    private PhoneFragmentActivity activity;

    @After
    public void closePage() {
        // Null when the test failed before open() ran; otherwise the page is taken through pause,
        // stop and destroy.
        if (controller != null) controller.pause().stop().destroy();
    }

    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(PhoneFragmentActivity.class).setup();
        activity = controller.get();
        // setup() returns before the network answers arrive, so the test waits for both the
        // progress text and all seven sign rows before reading anything.
        waitFor(() -> text(R.id.tv_progress).length() > 0 && signDays().getChildCount() == 7);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private TextView cell(int i) {
        ViewGroup wheel = activity.findViewById(R.id.lotteryview);
        // The wheel is three rows of three cells: cell i is in row i / 3 at column i % 3, so cell
        // 5 is row 1, column 2.
        return (TextView) ((ViewGroup) wheel.getChildAt(i / 3)).getChildAt(i % 3);
    }

    /**
     * Returns the one cell whose background has the lit colour, or -1 when none does; a second lit
     * cell fails the test at once. The cast assumes every cell background is a ColorDrawable.
     */
    private int highlighted() {
        int found = -1;
        for (int i = 0; i < 9; i++) {
            if (((ColorDrawable) cell(i).getBackground()).getColor() == 0xFFFF9800) {
                assertEquals("only one cell lit", -1, found);
                found = i;
            }
        }
        return found;
    }

    private RecyclerView signDays() {
        return activity.findViewById(R.id.sign_recycler);
    }

    /** Day titles of signed days are brown (#A9511A), the others lilac. */
    private void assertSignedDays(int signed) {
        for (int day = 0; day < 7; day++) {
            TextView title = signDays().getChildAt(day).findViewById(R.id.tv_title);
            assertEquals("第" + (day + 1) + "天", title.getText().toString());
            // Days before index signed count as signed: with signed 2, days 1 and 2 must be brown
            // and days 3 to 7 lilac.
            assertEquals("day " + (day + 1), day < signed ? 0xFFA9511A : 0xFFC8B0FC, title.getCurrentTextColor());
        }
    }

    /** Requests to the path since the last call (waits briefly for late ones). */
    private int requestsTo(String path) throws InterruptedException {
        int n = 0;
        // Requests to other paths are also taken off the queue and dropped, so a later call will
        // not see them either; the loop ends once 300 ms pass with nothing new.
        for (RecordedRequest r; (r = server.server.takeRequest(300, TimeUnit.MILLISECONDS)) != null; ) {
            if (path.equals(r.getPath())) n++;
        }
        return n;
    }

    private String latestToast() {
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // Null when no toast has been shown.
        return toast == null ? null : toast.toString();
    }

    @Test
    public void startShowsProgressSignDaysWheelAndWinner() throws Exception {
        open();
        assertEquals("37", text(R.id.tv_progress));
        assertEquals("/50", text(R.id.tv_progress_all));
        // The server starts at 37 of 50 phone fragments, so the bar reads 37 * 100 / 50 = 74; the
        // second bar is 3 of 10, giving 30.
        assertEquals(74, ((ProgressBar) activity.findViewById(R.id.progress_phone_fragment)).getProgress());
        assertEquals("3", text(R.id.tv_red_progress));
        assertEquals("/10", text(R.id.tv_red_progress_all));
        assertEquals(30, ((ProgressBar) activity.findViewById(R.id.progress_red_fragment)).getProgress());
        assertSignedDays(2);
        for (int prize = 0; prize < 8; prize++) {
            assertEquals("prize " + prize, PRIZES[prize], cell(CLOCKWISE[prize]).getText().toString());
        }
        // The centre cell is the draw button, never one of the prizes.
        assertEquals("抽奖", cell(4).getText().toString());
        // Nothing is lit before a draw.
        assertEquals(-1, highlighted());
        assertTrue(text(R.id.autoScrollTextView), text(R.id.autoScrollTextView).startsWith("恭喜 "));
    }

    @Test
    public void signShowsDialogRefreshesAsSignedThenRefusesSecondTap() throws Exception {
        open();
        activity.findViewById(R.id.tv_sign).performClick();
        // One sign raises the phone fragments from 37 to 38; waiting on that text shows the page
        // refreshed after the server answered.
        waitFor(() -> text(R.id.tv_progress).equals("38"));
        assertTrue(server.signedToday);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("签到成功", shadowOf(dialog).getTitle().toString());
        assertEquals("获得 1 个手机碎片，已连续签到 3 天", shadowOf(dialog).getMessage().toString());
        // The third day's title turns brown only once the sign list reloads, which can lag behind
        // the progress text.
        waitFor(() -> ((TextView) signDays().getChildAt(2).findViewById(R.id.tv_title))
                .getCurrentTextColor() == 0xFFA9511A);
        assertSignedDays(3);

        // Draining the recorded requests here makes the next count cover only the second tap.
        assertEquals(1, requestsTo("/fragment/sign"));
        activity.findViewById(R.id.tv_sign).performClick();
        // The second tap is refused by the page itself: the toast appears, no request reaches the
        // server and signedDays stays at 3.
        idle(500);
        assertEquals("今日已签到，请明天再来", latestToast());
        assertEquals("no sign request", 0, requestsTo("/fragment/sign"));
        assertEquals(3, server.signedDays);
    }

    @Test
    public void signWithRunCompleteToastsDone() throws Exception {
        // Seven signed days is a finished run, so the tap must stop before any request or dialog.
        server.signedDays = 7;
        open();
        activity.findViewById(R.id.tv_sign).performClick();
        idle(500);
        assertEquals("签到已完成", latestToast());
        assertEquals(0, requestsTo("/fragment/sign"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void drawRollsAndStopsOnServerPrizeThenShowsIt() throws Exception {
        // A seeded Random fixes which prize the server picks, keeping the run repeatable.
        server.random = new Random(7);
        open();
        cell(4).performClick();
        // After 300 ms the wheel is still rolling, so some cell is lit before the result dialog
        // appears.
        idle(300);
        assertTrue("wheel rolls", highlighted() >= 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // lastDrawIndex is the prize number the server answered with; the wheel must stop on that
        // prize's clockwise cell.
        int index = server.lastDrawIndex;
        assertEquals(CLOCKWISE[index], highlighted());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("恭喜获得", shadowOf(dialog).getTitle().toString());
        assertEquals(PRIZES[index], shadowOf(dialog).getMessage().toString());
        assertEquals(cell(CLOCKWISE[index]).getText().toString(), PRIZES[index]);
        // The draw spends one of the three starting chances on the server.
        assertEquals(2, server.luckyChance);
        // The page refreshes after the draw, and the wheel stays on the prize.
        waitFor(() -> text(R.id.tv_lottery_title).contains("2"));
        // Two more seconds show that the refresh neither restarts nor clears the highlight.
        idle(2000);
        assertEquals(CLOCKWISE[index], highlighted());
    }

    @Test
    public void drawWithoutChancesStopsWheelAndToasts() throws Exception {
        // With no chances from the start the page refuses the draw itself: no request is sent and
        // lastDrawIndex keeps its initial -1.
        server.luckyChance = 0;
        open();
        cell(4).performClick();
        idle(1000);
        assertEquals(-1, highlighted());
        assertEquals("抽奖机会不足，快去猜歌赚取机会吧～", latestToast());
        assertEquals("no draw request", 0, requestsTo("/fragment/lucky_draw"));
        assertEquals(-1, server.lastDrawIndex);
    }

    @Test
    public void drawRefusedByServerStopsWheelAndShowsItsMessage() throws Exception {
        open();
        server.luckyChance = 0; // the page still counts 3 chances
        cell(4).performClick();
        // Here the request is sent and the server's refusal comes back as the toast, after which
        // the wheel must stop.
        waitFor(() -> "抽奖机会不足".equals(latestToast()));
        idle(1000);
        assertEquals(-1, highlighted());
    }

    @Test
    public void drawRefusedByVerifierOrAnsweredWithoutPrizeStopsWheel() throws Exception {
        open();
        // With the verifier refusing, the tap must not send a draw request; allow is restored in
        // finally so a failure here cannot leak into later tests.
        ActionVerifier.allow = false;
        try {
            cell(4).performClick();
        } finally {
            ActionVerifier.allow = true;
        }
        idle(1000);
        assertEquals(-1, highlighted());
        assertEquals("no draw request", 0, requestsTo("/fragment/lucky_draw"));

        // The normal dispatcher is kept so every path except the draw still gets its usual answer.
        Dispatcher game = server.server.getDispatcher();
        server.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // A success code with an empty data object: the draw is accepted but names no
                // prize, so the wheel must stop and no dialog may open.
                return "/fragment/lucky_draw".equals(request.getPath())
                        ? new MockResponse().setBody("{\"code\":1,\"data\":{}}") : game.dispatch(request);
            }
        });
        cell(4).performClick();
        assertEquals(1, requestsTo("/fragment/lucky_draw"));
        idle(1000);
        assertEquals(-1, highlighted());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void drawAfterMoreThanTenTodayIsRefusedWithoutRequest() throws Exception {
        // Eleven draws already made today is over the daily limit, so the page refuses without a
        // request and the server keeps its 3 chances.
        server.todayCount = 11;
        open();
        cell(4).performClick();
        idle(1000);
        assertEquals(-1, highlighted());
        assertEquals("今日抽奖机会已用尽，明日可以继续抽奖～", latestToast());
        assertEquals("no draw request", 0, requestsTo("/fragment/lucky_draw"));
        assertEquals(3, server.luckyChance);
    }

    @Test
    public void exchangeButtonsToastAndBackFinishes() throws Exception {
        open();
        activity.findViewById(R.id.tv_get_phone).performClick();
        // The starting counts are below what exchanging needs, so each button only toasts; the
        // toast is read without idling, so it must be shown within the click.
        assertEquals("手机碎片不足，无法兑换", latestToast());
        activity.findViewById(R.id.tv_location).performClick();
        assertEquals("手机碎片不足，参与本活动可获得", latestToast());
        activity.findViewById(R.id.btn_get_red).performClick();
        assertEquals("提现碎片不足，无法兑换", latestToast());
        assertFalse(activity.isFinishing());
        // Only the back button finishes the page.
        activity.findViewById(R.id.btn_personal_settings_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
