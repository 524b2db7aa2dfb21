/*
 * A single-line TextView whose next call swaps in new text and plays a 400 ms slide up into place.
 */
package com.drabelix.zyldt.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * A one-line text whose next line slides in from below.
 */
public class AutoVerticalScrollTextView extends TextView {

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One line with an end ellipsis keeps long text to one row, so the slide moves exactly one
        // line.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void next(CharSequence text) {
        setText(text);
        // Y runs from 1f of the view's own height to 0, e.g. a 60 px tall view starts 60 px lower.
        TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slideIn.setDuration(400);
        startAnimation(slideIn);
    }
}
