/*
 * Draws a vertical progress bar: a rounded track with an offset shadow, and a rounded fill that
 * rises from the bottom in proportion to currentProgress over totalProgress. Colours come from
 * attribute resource ids resolved at draw time; the ratio is rounded to two decimals before it
 * sets the fill height. setProgress clamps the value to the maximum and requests a redraw, and
 * setMax changes the scale.
 */
package com.drabelix.zyldt.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.drabelix.zhangyuan.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import zyldt.AppLog;

public class VerticalProgress extends View {

    /**
     * Starts at 10 of 900 until setProgress and setMax are called; values are counts, not
     * percentages.
     */
    private int currentProgress = 10;
    private int totalProgress = 900;

    private int viewWidth;

    private int viewHeight;

    private int cornerRadius;
    private boolean showBackground;
    private boolean useGradient;

    private int gradientStartColor;
    private int gradientEndColor;
    private int trackColor;
    private int trackShadowColor;
    private int shadowOffset;

    private Paint paint;
    private RectF rect;
    /**
     * Inset in pixels on the fill's left, right and bottom edges.
     */
    private int progressPadding = 8;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // One pixel is taken off each size so the rounded rectangles drawn to viewWidth and
        // viewHeight stay inside the view.
        viewWidth = getMeasuredWidth()-1;
        viewHeight = getMeasuredHeight()-1;
    }

    public VerticalProgress(Context context) {
        super(context);
        init(context, null);
    }

    public VerticalProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 初始化数据
     */
    private void init(Context context, AttributeSet attrs) {

        TypedArray ta = null;
        if (attrs != null) {

            ta = context.obtainStyledAttributes(attrs, R.styleable.verticalProgress);
            // The colour attributes are read as resource ids and resolved with getColor in onDraw,
            // so they must name colour resources. Without the gradient the fill takes the start
            // colour.
            cornerRadius = ta.getInt(R.styleable.verticalProgress_vp_cornerRadius, 0);
            showBackground = ta.getBoolean(R.styleable.verticalProgress_vp_showBackground,true);
            useGradient = ta.getBoolean(R.styleable.verticalProgress_vp_useGradient,true);
            gradientStartColor = ta.getResourceId(R.styleable.verticalProgress_vp_gradientStartColor,
                    com.dss.zyldt.R.color.right_start_progress_bg);
            trackShadowColor = ta.getResourceId(R.styleable.verticalProgress_vp_trackShadowColor,
                    com.dss.zyldt.R.color.vertical_progress_bg);
            gradientEndColor = ta.getResourceId(R.styleable.verticalProgress_vp_gradientEndColor,
                    com.dss.zyldt.R.color.right_start_progress_bg);
            trackColor = ta.getResourceId(R.styleable.verticalProgress_vp_trackColor,
                    com.dss.zyldt.R.color.vertical_progress_bg);
            shadowOffset = ta.getDimensionPixelOffset(R.styleable.verticalProgress_vp_shadowOffset,
                    0);
        }

        if (ta != null) {
            ta.recycle();
        }

        // A view built without attributes keeps showBackground and useGradient false and all
        // colours 0, so only the fill is drawn.
        rect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A fixed locale keeps the decimal point that parseFloat reads below.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        AppLog.log("setProgress", " currentCount >> max " + totalProgress + " mProgress " + currentProgress);
        // A zero radius becomes half the width, for example viewWidth 20 gives 10; after that it
        // is no longer zero, so later width changes keep the first value.
        if (cornerRadius == 0) {
            cornerRadius = viewWidth / 2;
        }
        if (showBackground) {
            rect.set(0, 0, viewWidth, viewHeight);
            paint.setColor(getResources().getColor(trackColor));
            // The shadow is drawn after the track, shifted down and right by shadowOffset, so it
            // covers the track except a strip at its top left; with an offset of 0 it covers it
            // fully.
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            paint.setColor(getResources().getColor(trackShadowColor));
            rect.set(shadowOffset, shadowOffset, viewWidth + shadowOffset, viewHeight + shadowOffset);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        // With no progress only the track is drawn.
        if (currentProgress == 0) {
            return;
        }

        // The ratio is rounded to two places: 10 of 900 is 0.0111, stored as 0.01.
        float section = Float.parseFloat(df.format((float) currentProgress / totalProgress));
        AppLog.log("setProgress", " currentCount >> max " + totalProgress + " mProgress " + currentProgress + " section " + section
                + " df.format((float)mProgress / max) " + df.format((float) currentProgress / totalProgress));

        // The fill's top is viewHeight × (1 − section) plus 10 pixels, for example viewHeight 199
        // and section 0.5 give 109.5, and its bottom sits 8 pixels above the track's bottom.
        rect.set(progressPadding, viewHeight - viewHeight * section + 10, viewWidth - progressPadding, viewHeight - progressPadding);
        if (useGradient) {
            // The gradient runs diagonally from the top left to the fill's proportional width at
            // the bottom.
            LinearGradient lg = new LinearGradient(0, 0, viewWidth * section, viewHeight,
                    getResources().getColor(gradientStartColor),
                    getResources().getColor(gradientEndColor), Shader.TileMode.CLAMP);
            paint.setShader(lg);
        } else if (gradientStartColor != 0) {
            // A view built without attributes has no colour resource and keeps the paint as it is.
            paint.setColor(getResources().getColor(gradientStartColor));
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        // Clearing the shader keeps the next frame's track colours plain.
        paint.setShader(null);
    }

    public void setProgress(int currentCount) {
        AppLog.log("setProgress", " currentCount " + currentCount + " max " + totalProgress);
        // Only values above the maximum are clamped; postInvalidate lets this be called from a
        // background thread.
        currentProgress = currentCount > totalProgress ? totalProgress : currentCount;
        postInvalidate();
    }

    public void setMax(int max) {
        this.totalProgress = max;
        // invalidate must run on the UI thread, unlike setProgress.
        invalidate();
    }
}
