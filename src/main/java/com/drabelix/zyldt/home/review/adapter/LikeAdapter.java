/*
 * Binds a list of DetailEntry items to tab2_item rows that show detail, title and "[type]
 * creator". Tapping a row opens ReviewDetailActivity with that entry's id, title, creator, detail
 * and type as extras. RecyclerView calls onCreateViewHolder and onBindViewHolder, which only
 * forward to createHolder and bindHolder, and each bind writes a log line.
 */
package com.drabelix.zyldt.home.review.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drabelix.zyldt.home.review.ReviewDetailActivity;
import com.drabelix.zyldt.home.review.entry.Data2Entry;
import com.dss.zyldt.R;

import java.util.List;

import zyldt.AppLog;

public class LikeAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * Kept by reference, so the caller's later changes show after a notify.
     */
    private List<Data2Entry.DetailEntry> items;

    public LikeAdapter(Context ctx, List<Data2Entry.DetailEntry> datas) {
        context = ctx;
        items = datas;
    }

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.tab2_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindHolder(ViewHolder holder, int position) {
        // getItemCount reports 0 for a null list, so a bind only happens with a non-null list and
        // a position below its size.
        final Data2Entry.DetailEntry data = items.get(position);
        AppLog.log("getShowData",items.size() + "  "+data.getTitle());
        holder.detailView.setText(data.getDetail());
        holder.titleView.setText(data.getTitle());
        // For example, type "A" and creator "B" give "[A] B".
        holder.creatorView.setText("[" + data.getType() + "] "+data.getCreator());
        // Set again on every bind because holders are recycled, and the listener captures this
        // row's entry, so a tap opens the entry shown now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReviewDetailActivity.class);
                intent.putExtra("id",data.getId());
                intent.putExtra("title",data.getTitle());
                intent.putExtra("creator",data.getCreator());
                intent.putExtra("detail",data.getDetail());
                intent.putExtra("type",data.getType());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The first row gets view type 0 and all others 1. Both build the same layout, but
        // RecyclerView pools holders per type, so the first row's holder is not shared with the
        // rest.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView detailView, titleView, creatorView;
        public ViewHolder(View view) {
            super(view);
            detailView = view.findViewById(R.id.tv_detail);
            titleView = view.findViewById(R.id.tv_title);
            creatorView = view.findViewById(R.id.tv_user);
        }
    }
}
