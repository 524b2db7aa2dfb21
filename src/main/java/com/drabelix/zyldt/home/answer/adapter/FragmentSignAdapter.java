/*
 * Shows sign entries with a label, a title and an image. The entry's status picks the text colors,
 * and the position picks the layout. getItemViewType returns the position itself, so
 * createItemHolder can inflate a left-variant layout at index 4, a right-variant layout at index
 * 6, and the default layout everywhere else. setSigns swaps the list and rebinds everything.
 */
package com.drabelix.zyldt.home.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drabelix.zyldt.home.answer.entity.FragmentPhoneEntry;
import com.dss.zyldt.R;

import java.util.List;

import zyldt.ImageLoader;

public class FragmentSignAdapter extends RecyclerView.Adapter {

    private List<FragmentPhoneEntry.DataBean.SignListBean> signs;
    private Context context;

    public FragmentSignAdapter(Context context, List<FragmentPhoneEntry.DataBean.SignListBean> signs){
        this.context = context;
        this.signs = signs;
    }

    /**
     * Replacing the list and calling notifyDataSetChanged rebinds every row, including a change
     * from null to a list.
     */
    public void setSigns(List<FragmentPhoneEntry.DataBean.SignListBean> signs) {
        this.signs = signs;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindSign((ViewHolder) holder,position);
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each row its own holder pool, so the layout
        // chosen for positions 4 and 6 is never recycled into another row.
        return position;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType){

        // The default layout is always inflated first and then replaced for positions 4 and 6.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_sign_item, parent, false);
        if(viewType == 4){
            view = LayoutInflater.from(context).inflate(R.layout.fragment_sign_item_left, parent, false);
        }else if(viewType == 6){
            view = LayoutInflater.from(context).inflate(R.layout.fragment_sign_item_right, parent, false);
        }
        return new ViewHolder(view);
    }

    public void bindSign(ViewHolder holder, int position){
        FragmentPhoneEntry.DataBean.SignListBean sign = signs.get(position);
        // A null entry leaves the recycled holder's previous texts and colors in place.
        if(sign != null){
            holder.titleText.setText(sign.getLabel());
            holder.timeText.setText(sign.getTitle());

            // 设置显示状态
            if(sign.getStatus() == 2){
                holder.titleText.setTextColor(Color.parseColor("#A9511A"));
                holder.timeText.setTextColor(Color.parseColor("#FFF6D6"));
            }else{
                holder.titleText.setTextColor(Color.parseColor("#C8B0FC"));
                holder.timeText.setTextColor(Color.parseColor("#CBA7FF"));
            }

            // fragment_sign_normal is passed as the placeholder drawable for this image.
            ImageLoader.loadWithPlaceholder(holder.iconImage,sign.getImage(),R.drawable.fragment_sign_normal);
        }
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return signs == null ? 0: signs.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconImage;
        private TextView titleText;
        private TextView timeText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iconImage = itemView.findViewById(R.id.img_icon);
            this.titleText = itemView.findViewById(R.id.tv_title);
            this.timeText = itemView.findViewById(R.id.tv_time);
        }
    }

}
