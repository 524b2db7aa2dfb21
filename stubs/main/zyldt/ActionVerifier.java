package zyldt;

import java.util.UUID;

/**
 * Stand-in for the ad/verification service that must allow an action first: it shows nothing and
 * reports onShow, onResult(token, true, null) and onClose at once.
 */
public class ActionVerifier {
    private static final ActionVerifier INSTANCE = new ActionVerifier();

    public static ActionVerifier getInstance() {
        return INSTANCE;
    }

    public static String token() {
        return UUID.randomUUID().toString();
    }

    public void verify(Callback callback, String token, Object extra) {
        callback.onShow(token);
        callback.onResult(token, true, null);
        callback.onClose(token);
    }

    public interface Callback {
        void onFail(String token);

        void onShow(String token);

        void onResult(String token, boolean allow, String coinPresent);

        void onClose(String token);
    }
}
