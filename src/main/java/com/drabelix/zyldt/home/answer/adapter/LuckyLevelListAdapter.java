/*
 * Binds a question's level boxes to cells whose look depends on each box's status and the player's
 * game count. setGameProgress stores the count and game type that binding compares against but
 * does not redraw, so setData or another notify must follow for bound cells to change. A tap
 * passes the box's level, its bound position and the count current at tap time to the listener.
 */
package com.drabelix.zyldt.home.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drabelix.zyldt.home.answer.entity.QuestionEntity;
import com.dss.zyldt.R;

import java.util.List;
import java.util.Objects;

import zyldt.ImageLoader;

/**
 * One cell per level box: its icon and level. A level the game count has reached shows red, one
 * not yet reached light grey, an opened box (status 3) grey. A tap reports the level, the cell's
 * position and the game count.
 */
public class LuckyLevelListAdapter extends RecyclerView.Adapter<LuckyLevelListAdapter.ViewHolder> {

    private Context context;
    private List<QuestionEntity.LuckyLevels> levels;
    /**
     * Zero until setGameProgress runs, so only levels of 0 or below count as reached.
     */
    private int luckyGameCount;
    private String gameType;
    private OnBoxClickListener listener;

    public LuckyLevelListAdapter(Context context, List<QuestionEntity.LuckyLevels> levels) {
        this.context = context;
        this.levels = levels;
    }

    public void setGameProgress(int luckyGameCount, String gameType) {
        this.luckyGameCount = luckyGameCount;
        this.gameType = gameType;
    }

    public void setData(List<QuestionEntity.LuckyLevels> levels) {
        this.levels = levels;
        notifyDataSetChanged();
    }

    public void setOnBoxClickListener(OnBoxClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.lucky_level_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final QuestionEntity.LuckyLevels level = levels.get(position);
        int look;
        // Status 3 wins over progress: an opened box stays grey even when its level is reached.
        if (level.getStatus() == 3) {
            look = R.drawable.box_status_gray;
        } else if (luckyGameCount >= level.getLevel()) {
            look = R.drawable.box_status_red;
        } else {
            look = R.drawable.idiom_item_no_data;
        }
        holder.boxImage.setBackgroundResource(look);
        ImageLoader.load(holder.boxImage, level.getIcon());
        // E.g. level 10 shows "10题".
        holder.levelText.setText(level.getLevel() + "题");
        // Text colour follows the count only, so an opened, reached box shows red text on a grey
        // box.
        holder.levelText.setTextColor(luckyGameCount >= level.getLevel() ? Color.parseColor("#E53935") : Color.GRAY);
        // Objects.equals accepts a null gameType, which gives the normal typeface.
        holder.levelText.setTypeface(Objects.equals(gameType, "lottie") ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener field is read at tap time, so one set after binding still
                    // receives taps.
                    listener.onBoxClick(level.getLevel(), position, luckyGameCount);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return levels == null ? 0 : levels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView boxImage;
        private TextView levelText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            boxImage = itemView.findViewById(R.id.img_box);
            levelText = itemView.findViewById(R.id.tv_level);
        }
    }

    public interface OnBoxClickListener {
        void onBoxClick(int level, int index, int lucky_game_count);
    }
}
