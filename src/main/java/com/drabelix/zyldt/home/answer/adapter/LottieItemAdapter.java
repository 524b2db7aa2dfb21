/*
 * Binds the lucky boxes of a lottery response to RecyclerView rows: each row loads the box icon,
 * renders the top and bottom descriptions as HTML and sets the button label and background from
 * button_status. updateData swaps the list and redraws every row.
 */
package com.drabelix.zyldt.home.answer.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drabelix.zyldt.home.answer.entity.LottieEntry;
import com.dss.zyldt.R;

import java.util.List;

import zyldt.ImageLoader;

/**
 * The daily lottery's lucky boxes, one row each: icon, top and bottom text, and the button, grey
 * (status 0, 1) or red (status 2).
 */
public class LottieItemAdapter extends RecyclerView.Adapter<LottieItemAdapter.ViewHolder> {

    /**
     * Held by reference, so changes made to the list elsewhere show only after updateData or
     * another notify.
     */
    private List<LottieEntry.DataBean.LuckyListBean> boxes;
    private Context context;

    public LottieItemAdapter(Context context, List<LottieEntry.DataBean.LuckyListBean> boxes) {
        this.context = context;
        this.boxes = boxes;
    }

    /**
     * A null list is allowed and shows no rows, as getItemCount treats null as empty.
     */
    public void updateData(List<LottieEntry.DataBean.LuckyListBean> boxes) {
        this.boxes = boxes;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.box_reward_dialog_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LottieEntry.DataBean.LuckyListBean box = boxes.get(position);
        ImageLoader.load(holder.levelImage, box.getBox_icon());
        // Html.fromHtml lets the response style both texts with tags.
        holder.titleText.setText(Html.fromHtml(box.getTop_desc()));
        holder.descText.setText(Html.fromHtml(box.getBottom_desc()));
        holder.buttonText.setText(box.getButton_desc());
        // Only status 2 gets red; 0, 1 and any other value get grey.
        holder.buttonText.setBackgroundResource(box.getButton_status() == 2 ? R.drawable.box_status_red : R.drawable.box_status_gray);
    }

    @Override
    public int getItemCount() {
        return boxes == null ? 0 : boxes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView levelImage;
        private TextView titleText;
        private TextView descText;
        private TextView buttonText;

        /**
         * Looks up the four views once per inflated row so binding does not repeat findViewById.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            levelImage = itemView.findViewById(R.id.img_level);
            titleText = itemView.findViewById(R.id.tv_title);
            descText = itemView.findViewById(R.id.tv_desc);
            buttonText = itemView.findViewById(R.id.tv_btn);
        }
    }
}
