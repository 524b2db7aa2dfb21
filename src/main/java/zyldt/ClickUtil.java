/*
 * Treats a tap as a repeat when the same view id was tapped less than 500 ms earlier; every call
 * records its time and id.
 */
package zyldt;

import android.os.SystemClock;

/**
 * Drops a repeated tap within half a second.
 */
public class ClickUtil {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;
    private static int lastViewId;

    public static boolean isFastClick() {
        // Id 0 puts all taps made without an id into one group.
        return isFastClick(0);
    }

    public static boolean isFastClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && viewId == lastViewId && now >= lastClickTime
                && now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        lastViewId = viewId;
        return fast;
    }
}
