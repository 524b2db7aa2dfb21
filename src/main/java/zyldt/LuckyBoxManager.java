package zyldt;

import com.zyldt.box.message.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the daily lottery screen to reload its boxes.
 */
public class LuckyBoxManager {
    private static final LuckyBoxManager INSTANCE = new LuckyBoxManager();

    public static LuckyBoxManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        EventBus.getDefault().post(new MessageEvent(6, "refresh_lucky_box"));
    }
}
