/*
 * Shows answer options as buttons with a text label and a pulsing guide image, reporting clicks
 * through AnswerNewItemClickListener. bindItem picks the text size from the name length, applies
 * the masked or normal style, and starts the pulse only on wrong_status 1 rows while animationFlag
 * is "1". The click handler reads answerMode at click time: mode 2 leaves the styling alone, while
 * other modes color the button by wrong_status. Each click also stops the holder's pulse and
 * resets the flag to "0". Each holder owns its AnimatorSet so rebinding cancels the previous
 * pulse.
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

public class AnswerListAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shares its log tag string with AnswerListAdapter, so log lines from both adapters appear
     * under the same tag.
     */
    private final static String TAG ="AnswerListAdapter";
    private Context context;
    private List<QuestionEntity.AnswerListBean> answers;
    /**
     * Only "1" enables the pulse, and null counts as off. The click handler sets it to "0" without
     * notifying, so holders that are already pulsing continue until their next bind.
     */
    private String animationFlag;
    private AnswerNewItemClickListener clickListener;
    private int pendingState = 0;

    /**
     * The value 2 makes a click skip the background and text color changes.
     */
    private int answerMode = 0;

    public AnswerListAdapterNew(Context context, List<QuestionEntity.AnswerListBean> answerList){
        this.context = context;
        this.answers = answerList;
    }

    public void setClickListener(AnswerNewItemClickListener listener){
        this.clickListener = listener;
    }

    public void setAnimationFlag(String animationFlag) {
        this.animationFlag = animationFlag;
        // notifyDataSetChanged rebinds every row so each holder picks up the new flag.
        notifyDataSetChanged();
    }

    public void setAnswerMode(int answerMode){
        // There is no notify here; the new mode takes effect on the next click because the click
        // handler reads the field when it runs.
        this.answerMode = answerMode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AppLog.log(TAG,"onCreateViewHolder="+viewType);
        // The same layout is inflated for every view type; viewType only reaches the log.
        View view = LayoutInflater.from(context).inflate(R.layout.answer_item_layout,parent,false);
        return new AnswerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getItemCount returns 0 for a null list, so RecyclerView does not bind in that case.
        if(answers == null){
            return;
        }
        bindItem(holder,position);
    }

    @Override
    public int getItemViewType(int position) {
        // Rows with different show_type values get separate recycling pools, even though they
        // share one layout.
        return answers.get(position).getShow_type();
    }

    private void bindItem(RecyclerView.ViewHolder vh, final int position){
        final AnswerHolder holder = (AnswerHolder) vh;
        final QuestionEntity.AnswerListBean answer = answers.get(position);
        // Names longer than 8 characters use 16sp and the rest use 22sp: a 9-character name gives
        // 16, an 8-character name gives 22.
        if(answer.getAnswer_name().length()>8){
            holder.answerText.setTextSize(16);
        }else{
            holder.answerText.setTextSize(22);
        }
        holder.answerText.setText(answer.getAnswer_name());
        // Resets selected state carried over from a recycled row.
        holder.answerButton.setSelected(false);

        // position and answer are captured at bind time; the listener is told this bound position.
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
                    if(answerMode != 2) {

                        // wrong_status 0 is drawn as a wrong pick, and any other value as a
                        // correct pick.
                        if (answer.getWrong_status() == 0) {
                            // 错误答案-选中
                            holder.answerButton.setBackgroundResource(R.drawable.answer_error_bg);
                        } else {
                            //正确答案--选中
                            holder.answerButton.setBackgroundResource(R.drawable.answer_selected_bg);
                        }
                    }

                    // Only wrong answers turn the text white; correct ones keep the bind-time
                    // color.
                    if(answer.getWrong_status() == 0 && answerMode != 2){
                        holder.answerText.setTextColor(Color.WHITE);
                    }
                    // The listener is called before this holder's pulse stops and before the flag
                    // is reset.
                    clickListener.onItemClick(position);
                    stopPulse(holder);
                    animationFlag = "0";



                }
            }
        });

        //设置非选中样式
        if(answer.getWrong_mask() == 1){
            // 错误答案-已经遮罩
            holder.answerButton.setBackgroundResource(R.drawable.answer_error_bg);
            holder.answerText.setTextColor(Color.WHITE);
        }else{
            holder.answerButton.setBackgroundResource(R.drawable.answer_bg);
            holder.answerText.setTextColor(Color.parseColor("#6B4C35"));
        }


        // Any bind that does not meet both conditions calls stopPulse, which also clears a pulse
        // inherited from a recycled holder.
        if(Objects.equals(animationFlag, "1") && answer.getWrong_status() == 1){
            startPulse(holder);
        }else{
            stopPulse(holder);
        }

    }


    /**
     * Scales the guide image 1 → 1.15 → 1 in a 500 ms cycle that repeats until stopPulse or the
     * holder's next pulse cancels it. bringToFront keeps it drawn above the button.
     */
    private void startPulse(AnswerHolder holder){

        holder.guideImage.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        // Cancels the holder's running set so only one endless pulse drives the image at a time.
        if (holder.pulse != null) holder.pulse.cancel();
        holder.pulse = animatorSet;

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(holder.guideImage, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(holder.guideImage, "scaleY", 1f, 1.15f, 1f);
        //循环
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        // Each child animator repeats on its own; the set is not given a repeat count.
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet.setDuration(500);
        //时间插值器，设置加减速
        animatorSet.setInterpolator(new DecelerateInterpolator());
        //播放
        animatorSet.play(scaleX).with(scaleY);

        holder.guideImage.bringToFront();
        animatorSet.start();

    }

    private void stopPulse(AnswerHolder holder){
        // Does nothing when the image is already hidden. Otherwise it stops both view and property
        // animations and hides the image without freeing its layout space.
        if(holder.guideImage.getVisibility()==View.VISIBLE){
            holder.guideImage.clearAnimation();
            if (holder.pulse != null) holder.pulse.cancel();
            holder.guideImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty list.
        return answers == null?0:answers.size();
    }


    public final class AnswerHolder extends RecyclerView.ViewHolder{

        public TextView answerText;
        public ImageButton answerButton;
        public ImageView guideImage;
        /**
         * The pulse currently owned by this holder, or null before the first startPulse.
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
     * Called with the position captured at bind time.
     */
    public interface AnswerNewItemClickListener{
        void onItemClick(int position);
    }

}
