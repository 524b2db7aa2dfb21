/*
 * Writes info and debug logcat lines, turning a null message into the text "null".
 */
package zyldt;

import android.util.Log;

public class AppLog {

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
