/*
 * Boots the app under Robolectric against a local GameServer and prints the texts of the top
 * screen, plus each new dialog or toast. Screens are kept in a stack: open() builds an activity
 * from an Intent and pushes it. settle() runs the main looper while network answers arrive, opens
 * a screen started in the meantime and pops finished ones. tap() finds a view in the showing
 * dialog or the top screen and clicks it, then settles again.
 */
package com.dss.zyldt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brinovik.retrofithttp.RetrofitHttpManager;
import com.dss.zyldt.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric against the game server stand-in on 127.0.0.1 and prints the
 * texts on screen. -Dscreen=PhoneFragmentActivity starts that activity instead of the launcher;
 * -Dtap=a,b,... then taps views one after another (a view id name, id:n for its n-th view, a
 * text shown on screen, or "back"), printing the screen after each.
 * Run: mvn test -Dtest=StartApp [-Dscreen=...] [-Dtap=...]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Newest screen on top; peek() is the screen that taps and prints go to.
     */
    private final Deque<Activity> activities = new ArrayDeque<>();
    /**
     * The last dialog and toast printed, so print() reports each only once.
     */
    private Dialog shownDialog;
    private CharSequence shownToast;

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer();
        // Points the HTTP client at the running server before any activity starts requesting.
        RetrofitHttpManager.setServer(server.start());
        android.app.Application app = RuntimeEnvironment.getApplication();
        String screen = System.getProperty("screen", "");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (!screen.isEmpty()) {
            for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                // Matches on the simple name after the last dot; if several activities match, the
                // last one listed wins.
                if (info.name.endsWith("." + screen)) {
                    intent = new Intent().setClassName(app, info.name);
                }
            }
        }
        open(intent);
        print();
        for (String tap : System.getProperty("tap", "").split(",")) {
            // Empty targets, from an unset property or doubled commas, are skipped, as is every
            // tap once all screens have finished.
            if (tap.trim().isEmpty() || activities.isEmpty()) continue;
            System.out.println(">>> tap " + tap.trim());
            tap(tap.trim());
            print();
        }
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        // The Intent must be explicit: getComponent() has to name the activity class.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        activities.push(Robolectric.buildActivity(type, intent).setup().get());
        settle();
    }

    /** Runs the main looper until the network answers have arrived, then opens started screens. */
    private void settle() throws Exception {
        // Fifty rounds of a 20 ms real sleep and 100 ms of looper time: the sleeps let server
        // threads answer and the looper time delivers answers and timers, about one second of real
        // time and five of looper time in all.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Starts from the application are checked before those from the top screen; one Intent is
        // taken per settle, but open() settles again, so a chain of starts is followed.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) next = shadowOf(activities.peek()).getNextStartedActivity();
        if (next != null) open(next);
        while (!activities.isEmpty() && activities.peek().isFinishing()) activities.pop();
    }

    private void tap(String target) throws Exception {
        if (target.equals("back")) {
            activities.peek().onBackPressed();
        } else {
            // A showing dialog takes the taps instead of the screen behind it.
            View root = dialog() != null ? dialog().getWindow().getDecorView() : activities.peek().getWindow().getDecorView();
            String[] parts = target.split(":");
            // getIdentifier returns 0 when no id has that name, and find() then matches by text;
            // in "id:n" the part after the colon picks the n-th match, counting from 1.
            int id = root.getResources().getIdentifier(parts[0], "id", root.getContext().getPackageName());
            View view = find(root, id, parts[0], parts.length > 1 ? Integer.parseInt(parts[1]) : 1, new int[1]);
            if (view == null) {
                System.out.println("    (nothing to tap: " + target + ")");
                return;
            }
            // A row's text is tapped through the row.
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performClick();
        }
        settle();
    }

    private View find(View view, int id, String text, int nth, int[] seen) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // seen counts matches in depth-first order across the whole walk, so nth picks one of
        // several matches; hidden views and all their children are skipped.
        boolean match = id != 0 ? view.getId() == id
                : view instanceof TextView && text.contentEquals(((TextView) view).getText());
        if (match && ++seen[0] == nth) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text, nth, seen);
                if (found != null) return found;
            }
        }
        return null;
    }

    private Dialog dialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() ? latest : null;
    }

    private void print() {
        Activity activity = activities.peek();
        System.out.println("=== " + (activity == null ? "(no screen)" : activity.getClass().getSimpleName()));
        if (activity != null) printTexts(activity.getWindow().getDecorView(), "  ");
        // Only a dialog not printed before is shown, so a dialog left open is printed once.
        if (dialog() != null && dialog() != shownDialog) {
            shownDialog = dialog();
            System.out.println("--- dialog");
            printTexts(shownDialog.getWindow().getDecorView(), "  ");
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(shownToast)) {
            shownToast = toast;
            System.out.println("--- toast: " + toast);
        }
    }

    private void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Of a pager's pages only the one on screen.
        if (view.getParent() instanceof ViewPager) {
            ViewPager pager = (ViewPager) view.getParent();
            // A pager lays its pages side by side, page n starting at n times its width; a page
            // whose left edge is elsewhere is off screen and skipped.
            if (view.getLeft() != pager.getCurrentItem() * pager.getWidth()) return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
