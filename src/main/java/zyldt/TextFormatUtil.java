package zyldt;

import android.text.Html;
import android.text.Spanned;

public class TextFormatUtil {

    /**
     * The text as HTML; null gives empty text.
     */
    public static Spanned format(String text) {
        return Html.fromHtml(text == null ? "" : text);
    }
}
