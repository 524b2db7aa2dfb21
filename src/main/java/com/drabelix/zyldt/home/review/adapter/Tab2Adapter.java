/*
 * Shows one image row per category code and opens ReviewTab2Activity for the tapped code. Codes
 * "1" to "5" each map to their own drawable. RecyclerView's create and bind calls only forward to
 * createHolder and bindHolder.
 */
package com.drabelix.zyldt.home.review.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drabelix.zyldt.home.review.ReviewTab2Activity;
import com.dss.zyldt.R;

import java.util.List;

public class Tab2Adapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> items;

    public Tab2Adapter(Context ctx, List<String> types) {
        context = ctx;
        items = types;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.tab_item_review, parent, false);
        return new ViewHolder(view);
    }

    public void bindHolder(ViewHolder holder, int position) {
        // A code outside "1" to "5" sets no image, so a recycled holder keeps the image from its
        // previous row.
        final String type = items.get(position);
        switch (type) {
            case "1":
                holder.imageView.setImageResource(R.drawable.review_tv_t);break;
            case "2":
                holder.imageView.setImageResource(R.drawable.review_tv_s);break;
            case "3":
                holder.imageView.setImageResource(R.drawable.review_tv_y);break;
            case "4":
                holder.imageView.setImageResource(R.drawable.review_tv_m);break;
            case "5":
                holder.imageView.setImageResource(R.drawable.review_tv_q);break;
            default:break;
        }
        // The code is passed as the "type" extra, which ReviewTab2Activity reads in onCreate to
        // choose its data and title.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReviewTab2Activity.class);
                intent.putExtra("type",type);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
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
        public ImageView imageView;
        public ViewHolder(View view) {
            super(view);
            // The layout's tv_title view is the image target.
            imageView = view.findViewById(R.id.tv_title);
        }
    }
}
