package zyldt;

import java.util.UUID;

/**
 * Stand-in for the ad/verification service that must allow an action first: it shows nothing and
 * reports onShow, onResult(token, allow, null) and onClose at once.
 */
public class ActionVerifier {
    /** Whether the service allows the action; only a test sets it to false. */
    public static boolean allow = true;
    private static final ActionVerifier INSTANCE = new ActionVerifier();

    public static ActionVerifier getInstance() {
        return INSTANCE;
    }

    public static String token() {
        return UUID.randomUUID().toString();
    }

    public void verify(Callback callback, String token, Object extra) {
        callback.onShow(token);
        callback.onResult(token, allow, null);
        callback.onClose(token);
    }

    public interface Callback {
        void onFail(String token);

        void onShow(String token);

        void onResult(String token, boolean allow, String coinPresent);

        void onClose(String token);
    }
}
