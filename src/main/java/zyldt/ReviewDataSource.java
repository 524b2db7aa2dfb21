/*
 * Reads bundled asset files whole into UTF-8 strings for the review screens; a read failure is
 * logged and returns null, so callers must handle a missing result.
 */
package zyldt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The review question bank and the dynasty entries, shipped as JSON assets.
 */
public class ReviewDataSource {

    public static String loadJson() {
        return readAsset("review_questions.json");
    }

    public static String getTab2Json() {
        return readAsset("review_tab2.json");
    }

    private static String readAsset(String name) {
        try (InputStream in = AppContext.get().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads in 4 KB chunks until the end of the stream, since one read may return fewer
            // bytes than the file holds.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            AppLog.log("ReviewDataSource", e.getMessage());
            return null;
        }
    }
}
