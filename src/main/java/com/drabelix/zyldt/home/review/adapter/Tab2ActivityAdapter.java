/*
 * Binds the activity's growing list of DetailEntry items to tab2_item rows that show detail, title
 * and "[type] creator". A tap opens ReviewDetailActivity with that entry's fields as extras.
 * RecyclerView's create and bind calls only forward to createHolder and bindHolder.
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

public class Tab2ActivityAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The same list object as ReviewTab2Activity's shownDetails, which the activity appends to
     * before notifying.
     */
    private List<Data2Entry.DetailEntry> items;

    public Tab2ActivityAdapter(Context ctx, List<Data2Entry.DetailEntry> datas) {
        context = ctx;
        items = datas;
    }

    /**
     * viewType is ignored, so both view types inflate the same layout.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.tab2_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindHolder(ViewHolder holder, int position) {
        // A bind only happens for a position below the count that getItemCount reports.
        final Data2Entry.DetailEntry data = items.get(position);
        holder.detailView.setText(data.getDetail());
        holder.titleView.setText(data.getTitle());
        // For example, type "A" and creator "B" give "[A] B".
        holder.creatorView.setText("[" + data.getType() + "] "+data.getCreator());
        // Set again on each bind because holders are recycled, and the listener captures this
        // row's entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReviewDetailActivity.class);
                intent.putExtra("id",data.getId());
                intent.putExtra("title",data.getTitle());
                intent.putExtra("creator",data.getCreator());
                intent.putExtra("type",data.getType());
                intent.putExtra("detail",data.getDetail());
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
        // The first row gets type 0 and the rest 1, so RecyclerView keeps separate holder pools
        // for them even though the layout is the same.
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
