/*
 * Holds one process-wide account snapshot and a list of listeners; updateAccount replaces all five
 * account fields at once and then notifies each listener in turn. The list is copy-on-write, so a
 * listener may add or remove listeners while being notified without breaking the loop, and such
 * changes take effect from the next update.
 */
package zyldt;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in account that the title bar shows. An update reaches every listener.
 */
public class AccountInfoUtil {
    private static final AccountInfoUtil INSTANCE = new AccountInfoUtil();

    private final List<AccountChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean login;
    private int coin;
    private int level;
    private String avatar;

    public double goldBalance;
    public String tipContent;
    public String goldTipContent;
    // 1 显示领钱入口
    public int canLuck;
    // 气泡关闭后再次显示的秒数
    public int tipDuration;

    public static AccountInfoUtil instance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return login;
    }

    public int getCoin() {
        return coin;
    }

    public int getLevel() {
        return level;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Sets the account and tells the listeners; a change of the signed-in state is told as well.
     */
    public void updateAccount(boolean login, int coin, double goldBalance, int level, String avatar) {
        // Compared before overwriting: going from signed out to signed in gives true, so each
        // listener gets updateAccountInfo followed by accountStateChange.
        boolean stateChanged = this.login != login;
        this.login = login;
        this.coin = coin;
        this.goldBalance = goldBalance;
        this.level = level;
        this.avatar = avatar;
        for (AccountChangeListener listener : listeners) {
            listener.updateAccountInfo();
            if (stateChanged) {
                listener.accountStateChange();
            }
        }
    }

    public void addListener(AccountChangeListener listener) {
        // A listener already present is skipped, so it is never called twice for one update.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AccountChangeListener listener) {
        listeners.remove(listener);
    }

    public interface AccountChangeListener {
        void updateAccountInfo();

        void accountStateChange();
    }
}
