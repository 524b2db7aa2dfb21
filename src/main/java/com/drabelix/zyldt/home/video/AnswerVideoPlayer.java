/*
 * A plain VideoView, built from a layout through the two-argument constructor, adding no behaviour
 * of its own.
 */
package com.drabelix.zyldt.home.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The answer screen's small video player.
 */
public class AnswerVideoPlayer extends VideoView {

    public AnswerVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
