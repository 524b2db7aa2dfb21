/*
 * True only when the text is neither null nor of length zero.
 */
package zyldt;

import android.text.TextUtils;

public class StringUtil {

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }
}
