package zyldt;

import java.util.Map;

/**
 * Stand-in for the analytics service: it logs each event with its parameters.
 */
public class Analytics {

    public static void onEvent(String event, Map<String, String> params) {
        AppLog.log("Analytics", event + " " + params);
    }
}
