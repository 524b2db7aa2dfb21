/*
 * Lists reward boxes, each with an icon loaded by ImageLoader, HTML top and bottom texts, and a
 * button whose look and behavior depend on button_status. Statuses 0 and 1 show a gray button that
 * does nothing when clicked. Status 2 shows a red button that, when clicked, tells the listener
 * and then launches DailyLottieActivity from the application context.
 */
package com.drabelix.zyldt.home.answer.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drabelix.zyldt.home.answer.DailyLottieActivity;
import com.drabelix.zyldt.home.answer.entity.LottieEntry;
import com.dss.zyldt.R;

import java.util.List;

import zyldt.AppContext;
import zyldt.AppLog;
import zyldt.ImageLoader;

public class BoxRewardItemAdapter extends RecyclerView.Adapter {

    private List<LottieEntry.DataBean.LuckyListBean> rewards;
    /**
     * Public and also settable through setClickListener; it may be null, which the click handler
     * checks.
     */
    public BoxRewardActionListener clickListener;
    private Context context;

    public BoxRewardItemAdapter(Context context, List<LottieEntry.DataBean.LuckyListBean> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    public void setClickListener(BoxRewardActionListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only source of holders for this adapter.
        bindReward((ViewHolder) holder, position);
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.box_reward_dialog_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindReward(ViewHolder holder, int position) {
        final LottieEntry.DataBean.LuckyListBean reward = rewards.get(position);
        // A null entry skips all binding, so a recycled holder keeps the content and click
        // listener of its previous row.
        if (reward != null) {
            ImageLoader.load(holder.levelImage, reward.getBox_icon());

            holder.buttonText.setText(reward.getButton_desc());
            // Html.fromHtml renders markup in the server texts instead of showing the raw tags.
            holder.descText.setText(Html.fromHtml(reward.getBottom_desc()));
            holder.titleText.setText(Html.fromHtml(reward.getTop_desc()));

            int status = reward.getButton_status();
            // Statuses outside 0–2 set no background, so the holder keeps the background from its
            // last binding.
            switch (status) {
                case 0:
                case 1:
                    holder.buttonText.setBackgroundResource(R.drawable.box_status_gray);
                    break;
                case 2:
                    holder.buttonText.setBackgroundResource(R.drawable.box_status_red);
                    break;
            }

            holder.buttonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLog.log("bobge","data.getButton_action()"+reward.getButton_action());
                    // The status is read again at click time from the same bean, so a change to it
                    // after binding still decides the action.
                    int status = reward.getButton_status();
                    switch (status) {
                        case 0:
                        case 1:
                            break;
                        case 2:
                            if (clickListener != null) {
                                // The listener is told before the activity starts and always
                                // receives true here.
                                clickListener.onBoxAction(true);
                            }

                            // 跳转
                            Intent intent = new Intent(AppContext.get(),
                                    DailyLottieActivity.class);
                            // Started outside an Activity, so it needs a task of its own.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Launching from AppContext.get() does not depend on the adapter's own
                            // context.
                            AppContext.get().startActivity(intent);
                            break;
                    }
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return rewards == null ? 0 : rewards.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView levelImage;
        private TextView buttonText;
        private TextView descText;
        private TextView titleText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.levelImage = itemView.findViewById(R.id.img_level);
            this.titleText = itemView.findViewById(R.id.tv_title);
            this.descText = itemView.findViewById(R.id.tv_desc);
            this.buttonText = itemView.findViewById(R.id.tv_btn);
        }
    }

    /**
     * Called with true just before DailyLottieActivity is opened from a status-2 button.
     */
    public interface BoxRewardActionListener {
        void onBoxAction(boolean access);
    }


}
