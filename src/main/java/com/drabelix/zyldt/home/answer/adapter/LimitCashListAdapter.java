/*
 * Shows recent records as an endless scrolling list of avatar-and-message rows. getItemCount
 * reports Integer.MAX_VALUE whenever records exist, and bindRecord maps each position back into
 * the real list with a modulo, so the same records repeat in order for as long as the user
 * scrolls.
 */
package com.drabelix.zyldt.home.answer.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabelix.zyldt.home.answer.entity.ActivityInfoEntity;
import com.dss.zyldt.R;

import java.util.List;

import zyldt.ImageLoader;

public class LimitCashListAdapter extends RecyclerView.Adapter {

    private List<ActivityInfoEntity.DataBean.LastExtractInfoBean> records;
    private Context context;

    public LimitCashListAdapter(Context context,List<ActivityInfoEntity.DataBean.LastExtractInfoBean> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder only returns LimitCashViewHolder.
        bindRecord((LimitCashViewHolder) holder,position);
    }

    public LimitCashListAdapter.LimitCashViewHolder createItemHolder(ViewGroup parent, int viewType){

        View view = LayoutInflater.from(context).inflate(R.layout.limit_cash_item,parent,false);
        return new LimitCashViewHolder(view);
    }

    public void bindRecord(LimitCashListAdapter.LimitCashViewHolder holder, int position) {
        // The modulo wraps the position: with 3 records, position 7 gives 7 % 3 = 1, the second
        // record. The size is never 0 here because an empty list reports no items.
        ActivityInfoEntity.DataBean.LastExtractInfoBean bean = records.get(position%records.size());
        // avatar_default and the color string are passed to ImageLoader together with the head
        // image address.
        ImageLoader.loadAvatar(holder.avatarImage,bean.getHead(), R.drawable.avatar_default, "#ffffff");
        // The message is parsed as HTML, so tags in it are rendered instead of shown as text.
        holder.nameText.setText(Html.fromHtml(bean.getMsg()));
    }

    /**
     * Returning 0 for a null or empty list keeps bindRecord from being called with nothing to wrap
     * into.
     */
    @Override
    public int getItemCount() {
        // 设置无限循环
        return records == null || records.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    class LimitCashViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarImage;
        TextView nameText;

        public LimitCashViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.img);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }

}
