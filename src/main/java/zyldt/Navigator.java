package zyldt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.drabelix.zyldt.home.HomeActivity;
import com.drabelix.zyldt.home.answer.DailyLottieActivity;
import com.drabelix.zyldt.home.answer.entity.FragmentLotteryEntry;
import com.drabelix.zyldt.home.answer.entity.FragmentSignEntry;
import com.drabelix.zyldt.home.answer.entity.LuckListEntry;

/**
 * Where the screens send the user. openLogin is a stand-in for the sign-in service, and
 * navigatePrevious/navigateNext for the interstitial shown between questions.
 */
public class Navigator {

    /**
     * Stand-in for sign-in: marks the account signed in and tells the account listeners.
     */
    public static void openLogin(Context context) {
        AccountInfoUtil account = AccountInfoUtil.instance();
        account.updateAccount(true, account.getCoin(), account.goldBalance, account.getLevel(), account.getAvatar());
    }

    /**
     * The wallet is the user's page of the home screen.
     */
    public static void openWallet(Context context) {
        HomeActivity home = ActivityUtil.getHome();
        if (home != null) {
            home.setCurrentItem();
        }
    }

    public static void openLuckList(Context context, LuckListEntry entry) {
        Intent intent = new Intent(context, DailyLottieActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static Dialog showDialog(Activity activity, FragmentLotteryEntry.DataBean.DialogInfoBean info) {
        return show(activity, info.getTitle(), info.getContent());
    }

    public static Dialog showDialog(Activity activity, FragmentSignEntry.DataBean data) {
        return show(activity, data == null ? null : data.getTitle(), data == null ? null : data.getContent());
    }

    private static Dialog show(Activity activity, String title, String content) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(TextFormatUtil.format(content))
                .setPositiveButton("关闭", null)
                .show();
    }

    /**
     * Stand-in for the interstitial before the previous question: reports at once.
     */
    public static void navigatePrevious(Context context, Callback callback) {
        report(callback);
    }

    /**
     * Stand-in for the interstitial before the next question: reports at once.
     */
    public static void navigateNext(Context context, Callback callback) {
        report(callback);
    }

    private static void report(Callback callback) {
        callback.onStart();
        callback.onSuccess();
        callback.onFinish();
    }

    public interface Callback {
        void onStart();

        void onSuccess();

        void onFinish();

        void onError();
    }
}
