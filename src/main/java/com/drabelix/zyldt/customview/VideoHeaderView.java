/*
 * Header for the answer screen: inflates a layout holding music-level text, a progress row and a
 * small video player, and exposes those views as public fields for the owner to fill. At inflation
 * it sizes the player and a cover view to a 16:9 frame that spans the screen width less 27 dp on
 * each side.
 */
package com.drabelix.zyldt.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabelix.zyldt.home.video.AnswerVideoPlayer;
import com.dss.zyldt.R;

public class VideoHeaderView extends LinearLayout {
    private ImageView redIcon;

    /**
     * Public so the owning screen sets their text and visibility directly.
     */
    public TextView musicLevelText,totalMusicText,progressText,progressAllText,guessTipsText;
    public LinearLayout progressLayout;
    public AnswerVideoPlayer videoPlayer;

    private ProgressBar progressBar;
    private Context context;

    private ImageView withdrawIcon;
    private LinearLayout guideRedLayout;

    /**
     * This is the only constructor, so the view is built with an attribute set, as when inflated
     * from XML.
     */
    public VideoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.answer_header_video, this);
        musicLevelText = view.findViewById(R.id.tv_music_level);
        totalMusicText = view.findViewById(R.id.tv_total_music);
        progressLayout = view.findViewById(R.id.layout_progress_answer);
        guessTipsText = view.findViewById(R.id.tv_guess_tips);
        progressBar = view.findViewById(R.id.progress_bar_cg);
        guideRedLayout = view.findViewById(R.id.layout_guide_red);
        withdrawIcon = view.findViewById(R.id.iv_tixian_icon);
        progressText = view.findViewById(R.id.tv_progress);
        progressAllText = view.findViewById(R.id.tv_progress_all);
        videoPlayer = view.findViewById(R.id.small_video);
        redIcon = view.findViewById(R.id.red_cg_icon);

        View hideView = view.findViewById(R.id.hide_bg);
        // Uses the full display width rather than this view's measured width, which is not known
        // yet at construction.
        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        // The 27 dp margin is converted and truncated to whole pixels before doubling, for example
        // 81 px at density 3 takes 162 px off a 1080 px screen, leaving 918.
        int videoH = metrics.widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                27, context.getResources().getDisplayMetrics()) * 2;
        // 918 × 9 / 16 gives 516 with integer division, then 515 after the minus one.
        videoH = videoH * 9 / 16 - 1;

        // One params object is given to both views so the cover stays exactly the player's size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,videoH);
        videoPlayer.setLayoutParams(layoutParams);
        hideView.setLayoutParams(layoutParams);
    }


}
