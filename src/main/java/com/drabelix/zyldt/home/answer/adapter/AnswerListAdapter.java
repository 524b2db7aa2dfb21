/*
 * Shows a list of answer options, each rendered as a button with a text label and a guide image
 * that can pulse. bindItem sets the label's size and colors and gives a masked answer the error
 * background, then starts or stops the pulse according to animationFlag. A click styles the button
 * by wrong_status, reports the position to the listener, stops that holder's pulse and sets
 * animationFlag to "0". Each holder keeps its own AnimatorSet so that a rebind can cancel the
 * pulse it started.
 */
package com.drabelix.zyldt.home.answer.adapter;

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

import com.drabelix.zyldt.home.answer.entity.QuestionEntity;
import com.dss.zyldt.R;

import java.util.List;
import java.util.Objects;

import zyldt.AppLog;

/**
 * Adapter for the answer buttons. One inflated layout serves every view type, and the listener
 * receives the row position captured at bind time.
 */
public class AnswerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String TAG ="AnswerListAdapter";
    private Context context;
    private List<QuestionEntity.AnswerListBean> answers;
    /**
     * Only the exact string "1" turns the pulse on, and Objects.equals treats null as off. A click
     * sets it to "0" without notifying, so other holders that are already pulsing keep pulsing
     * until they are rebound.
     */
    private String animationFlag;
    private AnswerItemClickListener clickListener;
    private int pendingState = 0;

    /**
     * When this is 2, a click skips the background and text color changes and only notifies the
     * listener and stops the pulse.
     */
    private int answerMode = 0;

    public AnswerListAdapter(Context context, List<QuestionEntity.AnswerListBean> answerList){
        this.context = context;
        this.answers = answerList;
    }

    public void setClickListener(AnswerItemClickListener listener){
        this.clickListener = listener;
    }

    /**
     * The full rebind makes every visible holder run bindItem again, so each one starts or stops
     * its pulse under the new flag.
     */
    public void setAnimationFlag(String animationFlag) {
        this.animationFlag = animationFlag;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AppLog.log(TAG,"onCreateViewHolder="+viewType);
        // viewType is only logged; every show_type value inflates the same layout.
        View view = LayoutInflater.from(context).inflate(R.layout.answer_hard_item_layout,parent,false);
        return new AnswerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getItemCount reports 0 for a null list, so this guard covers only a direct call.
        if(answers == null){
            return;
        }
        bindItem(holder,position);
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView pools holders by this value, so rows with different show_type never share a
        // holder, even though their layouts are identical.
        return answers.get(position).getShow_type();
    }

    private void bindItem(RecyclerView.ViewHolder vh, final int position){
        final AnswerHolder holder = (AnswerHolder) vh;
        final QuestionEntity.AnswerListBean answer = answers.get(position);
        holder.answerText.setText(answer.getAnswer_name());
        // Names longer than 6 characters get 18sp and the rest get 21sp: a 7-character name gives
        // 18, a 6-character name gives 21.
        if(answer.getAnswer_name().length()>6){
            holder.answerText.setTextSize(18);
        }else{
            holder.answerText.setTextSize(21);
        }
        // Clears any selected state left on a holder that was recycled from another row.
        holder.answerButton.setSelected(false);

        // The listener captures this bind's answer and position, so a row that moves without a
        // rebind reports its old position.
        holder.answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //maskview
                if(answer.getWrong_mask() == 1){
                    // 错误答案-已经遮罩
                    return;
                }
                AppLog.log(TAG,"handleAnswer item click:"+position);
                if(clickListener != null){

                    // A wrong answer (wrong_status 0) gets the error background, and any other
                    // value gets the selected background.
                    if(answerMode != 2) {
                        if (answer.getWrong_status() == 0) {
                            // 错误答案-选中
                            holder.answerButton.setBackgroundResource(R.drawable.answer_error_bg_h);
                        } else {
                            //正确答案--选中
                            holder.answerButton.setBackgroundResource(R.drawable.answer_selected_bg_h);
                        }
                    }

                    // Only wrong answers switch to white text; a correct answer keeps the text
                    // color set during bind.
                    if(answer.getWrong_status() == 0 && answerMode != 2){
                        holder.answerText.setTextColor(Color.WHITE);
                    }
                    // The listener runs first, then the pulse stops and the flag resets, so any
                    // later bind of any row stops its pulse.
                    clickListener.onItemClick(position);
                    stopPulse(holder);
                    animationFlag = "0";



                }
            }
        });

        //设置非选中样式
        if(answer.getWrong_mask() == 1){
            // 错误答案-已经遮罩
            holder.answerButton.setBackgroundResource(R.drawable.answer_error_bg_h);
            holder.answerText.setTextColor(Color.WHITE);
        }else{
            holder.answerButton.setBackgroundResource(R.drawable.answer_bg_h);
            holder.answerText.setTextColor(Color.parseColor("#373828"));
        }

        // Only rows with wrong_status 1 pulse, and only while the flag is "1". Every other bind
        // calls stopPulse, which also clears a pulse left running on a recycled holder.
        if(Objects.equals(animationFlag, "1") && answer.getWrong_status() == 1){
            startPulse(holder);
        }else{
            stopPulse(holder);
        }

    }


    /**
     * Shows the guide image and scales it 1 → 1.15 → 1 on both axes, repeating until stopPulse or
     * the holder's next pulse cancels it.
     */
    private void startPulse(AnswerHolder holder){

        holder.guideImage.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        // Cancelling the previous set before replacing it keeps two endless animators from running
        // on the same image after a rebind.
        if (holder.pulse != null) holder.pulse.cancel();
        holder.pulse = animatorSet;

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(holder.guideImage, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(holder.guideImage, "scaleY", 1f, 1.15f, 1f);
        //循环
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        // The repeat is set on each child animator because the AnimatorSet itself is not given a
        // repeat count.
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        // The duration applies to each child, so one 1 → 1.15 → 1 cycle takes 500 ms.
        animatorSet.setDuration(500);
        //时间插值器，设置加减速
        animatorSet.setInterpolator(new DecelerateInterpolator());
        //播放
        animatorSet.play(scaleX).with(scaleY);

        // Raises the guide image above its sibling views so the enlarged image is not hidden
        // behind the button.
        holder.guideImage.bringToFront();
        animatorSet.start();

    }

    private void stopPulse(AnswerHolder holder){
        // Acts only while the image is visible. clearAnimation stops view animations and cancel
        // stops the property animators. INVISIBLE keeps the image's layout space, and the next
        // startPulse begins again from scale 1.
        if(holder.guideImage.getVisibility()==View.VISIBLE){
            holder.guideImage.clearAnimation();
            if (holder.pulse != null) holder.pulse.cancel();
            holder.guideImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return answers == null?0:answers.size();
    }


    public final class AnswerHolder extends RecyclerView.ViewHolder{

        public TextView answerText;
        public ImageButton answerButton;
        public ImageView guideImage;
        /**
         * The set started by startPulse for this holder, kept so a later startPulse or stopPulse
         * can cancel it.
         */
        private AnimatorSet pulse;

        public AnswerHolder(View itemView) {
            super(itemView);
            answerText = itemView.findViewById(R.id.tv_answer);
            answerButton = itemView.findViewById(R.id.ib_answer_btn);
            guideImage = itemView.findViewById(R.id.img_guide_item);
        }
    }

    /**
     * Receives the position captured when the row was bound.
     */
    public interface AnswerItemClickListener{
        void onItemClick(int position);
    }

}
