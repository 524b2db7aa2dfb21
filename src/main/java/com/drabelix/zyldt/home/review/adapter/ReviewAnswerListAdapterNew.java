/*
 * Shows the answer choices of one question as buttons. A tap colors the button by the answer's
 * is_right, reports is_right through AnswerSelectedListener and stops the hint. setState("1")
 * rebinds every row and starts a pulsing hint on each answer whose is_right is 1. Each holder
 * keeps its own AnimatorSet, so a later bind or tap can cancel that row's pulse.
 */
package com.drabelix.zyldt.home.review.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drabelix.zyldt.home.review.entry.Data1Entry;
import com.dss.zyldt.R;

import java.util.List;
import java.util.Objects;

import zyldt.AppLog;

public class ReviewAnswerListAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Data1Entry.DetailEntry.AnswerEntry> answers;
    private AnswerSelectedListener listener;
    /**
     * "1" means show the hint on right answers; a tap sets it to "0" without notifying.
     */
    private String state;
    private int position = 0;
    /**
     * With questionType 2, a wrong pick keeps its text color instead of turning white.
     */
    private int questionType = 0;

    public interface AnswerSelectedListener{
        void onAnswerSelected(int isRight);
    }

    public ReviewAnswerListAdapterNew(Context context, List<Data1Entry.DetailEntry.AnswerEntry> answerEntries){
        this.context = context;
        this.answers = answerEntries;
    }

    public void setOnAnswerListener(AnswerSelectedListener listener){
        this.listener = listener;
    }

    public void setState(String state){
        this.state = state;
        // Rebinding every row is what makes the hint start or stop, since onBindViewHolder decides
        // it from state.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AppLog.log("AnswerListAdapter", "onCreateViewHolder="+viewType);
        View view = LayoutInflater.from(context).inflate(R.layout.answer_item_layout, parent, false);
        return new AnswerHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int index) {
        if(answers == null) return;
        final AnswerHolder answerHolder = (AnswerHolder) holder;
        final Data1Entry.DetailEntry.AnswerEntry answer = answers.get(index);
        // Titles longer than 8 characters get 16sp, others 22sp; for example, a 9-character title
        // gets 16sp.
        if(answer.getTitle().length() > 8)
            answerHolder.textView.setTextSize(16f);
        else
            answerHolder.textView.setTextSize(22f);
        answerHolder.textView.setText(answer.getTitle());
        // Clears the selection a recycled holder may still carry.
        answerHolder.button.setSelected(false);
        answerHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.log("AnswerListAdapter", "handleAnswer item click:"+index);
                // Without a listener a tap does nothing, not even recolor the button.
                if(listener != null){
                    // is_right 0 shows the error background, and any other value shows the
                    // selected background.
                    answerHolder.button.setBackgroundResource(answer.getIs_right()==0 ? R.drawable.answer_error_bg : R.drawable.answer_selected_bg);
                    if(answer.getIs_right()==0 && questionType != 2){
                        answerHolder.textView.setTextColor(Color.WHITE);
                    }
                    listener.onAnswerSelected(answer.getIs_right());
                    stopHintAnimation(answerHolder);
                    // Stops later rebinds from restarting the hint, but with no notify, other rows
                    // already pulsing keep pulsing until they are bound again.
                    state = "0";
                }
            }
        });
        // Runs on every bind, so any rebind, such as one from setState, also clears the colors a
        // tap applied.
        answerHolder.button.setBackgroundResource(R.drawable.answer_bg);
        answerHolder.textView.setTextColor(Color.parseColor("#6B4C35"));
        // Objects.equals allows state to be null, which counts as no hint.
        if(Objects.equals(state,"1") && answer.getIs_right() == 1){
            startHintAnimation(answerHolder);
        }else
            stopHintAnimation(answerHolder);
    }

    /**
     * The old set is cancelled before it is replaced, so two sets never scale the same view. Each
     * animator goes 1 to 1.15 and back to 1 in 500 ms and repeats without end. bringToFront draws
     * the hint above its siblings.
     */
    private void startHintAnimation(AnswerHolder holder){
        holder.hintView.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        if (holder.pulse != null) holder.pulse.cancel();
        holder.pulse = animatorSet;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(holder.hintView, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(holder.hintView, "scaleY", 1f, 1.15f, 1f);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        holder.hintView.bringToFront();
        animatorSet.start();
    }

    /**
     * Acts only on a visible hint, so a row that never showed one is left as it is. Cancelling the
     * AnimatorSet is what stops the property animators, while clearAnimation clears any view
     * Animation.
     */
    private void stopHintAnimation(AnswerHolder holder){
        if(holder.hintView.getVisibility() == View.VISIBLE){
            holder.hintView.clearAnimation();
            if (holder.pulse != null) holder.pulse.cancel();
            holder.hintView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return answers == null ? 0 : answers.size();
    }

    public final class AnswerHolder extends RecyclerView.ViewHolder{
        public TextView textView;
        public ImageButton button;
        public ImageView hintView;
        /**
         * Pulse running on this holder's hint, or null if none has been started.
         */
        private AnimatorSet pulse;

        public AnswerHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.tv_answer);
            button = view.findViewById(R.id.ib_answer_btn);
            hintView = view.findViewById(R.id.img_guide_item);
        }
    }
}
