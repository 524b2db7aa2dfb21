package zyldt;

import android.content.Context;

/**
 * The application's Context, set once at start by BaseApplication.
 */
public class AppContext {
    private static Context context;

    public static void set(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
