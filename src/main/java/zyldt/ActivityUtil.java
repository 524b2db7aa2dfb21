package zyldt;

import com.drabelix.zyldt.home.HomeActivity;

import java.lang.ref.WeakReference;

/**
 * Keeps the home screen that the title bar sits on.
 */
public class ActivityUtil {
    private static WeakReference<HomeActivity> home = new WeakReference<>(null);

    public static void syncHome(HomeActivity activity) {
        if (activity != null) {
            home = new WeakReference<>(activity);
        }
    }

    public static HomeActivity getHome() {
        return home.get();
    }
}
