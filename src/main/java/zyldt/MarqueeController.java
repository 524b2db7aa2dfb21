/*
 * Cycles through a list on an AutoVerticalScrollTextView by reposting one runnable on the main
 * looper. start only clears the pending post before posting again, so a restart carries on from
 * the current index.
 */
package zyldt;

import android.os.Handler;
import android.os.Looper;

import com.drabelix.zyldt.customview.AutoVerticalScrollTextView;

import java.util.List;

/**
 * Shows each item of the list in turn on the scroll text view, one per interval, looping until
 * stopped.
 */
public class MarqueeController {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AutoVerticalScrollTextView textView;
    private final List items;
    private long interval = 3000L;
    private int index = 0;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // The index wraps modulo the list size: with three items, index 4 shows the second
            // item, turned to text with String.valueOf and shown as HTML.
            textView.next(TextFormatUtil.format(String.valueOf(items.get(index % items.size()))));
            index++;
            handler.postDelayed(this, interval);
        }
    };

    public MarqueeController(AutoVerticalScrollTextView textView, List items) {
        this.textView = textView;
        this.items = items;
    }

    /**
     * A new interval applies from the next post onward.
     */
    public MarqueeController setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public void start() {
        handler.removeCallbacks(next);
        if (items != null && !items.isEmpty()) {
            handler.post(next);
        }
    }

    public void stop() {
        handler.removeCallbacks(next);
    }
}
