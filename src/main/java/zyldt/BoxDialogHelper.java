/*
 * Builds alert dialogs for the lucky boxes and returns them already showing, each with a single
 * close button and the box index shown one-based.
 */
package zyldt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.drabelix.zyldt.home.answer.entity.LottieRewardEntry;

/**
 * The lucky boxes' dialogs: an opened box's reward, and a locked box's detail.
 */
public class BoxDialogHelper {

    public static Dialog showRewardDialog(Context context, LottieRewardEntry.DataBean reward, int index) {
        return new AlertDialog.Builder(context)
                .setTitle("宝箱" + (index + 1) + "已开启")
                .setMessage(reward == null ? null : TextFormatUtil.format(reward.getReward_desc()))
                .setPositiveButton("关闭", null)
                .show();
    }

    public static Dialog showDetailDialog(Context context, String icon, String desc, int index, int luckyGameCount) {
        ImageView iconView = new ImageView(context);
        // 64 dp in pixels: at density 3.0 this is 192 pixels, truncated to an int.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        iconView.setMinimumHeight(size);
        // Glide loads the icon asynchronously, so the dialog may appear before its image does.
        ImageLoader.load(iconView, icon);
        return new AlertDialog.Builder(context)
                .setTitle("宝箱" + (index + 1) + "（已答对" + luckyGameCount + "题）")
                .setView(iconView)
                .setMessage(TextFormatUtil.format(desc))
                .setPositiveButton("关闭", null)
                .show();
    }
}
