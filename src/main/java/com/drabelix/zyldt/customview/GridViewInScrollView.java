/*
 * Makes a GridView that lays out at its full content height inside a scrolling parent instead of
 * scrolling itself. It records whether a measure pass is still waiting for its layout pass.
 */
package com.drabelix.zyldt.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewInScrollView extends GridView {
    /**
     * Public flag, true from the moment onMeasure runs until the following onLayout clears it.
     */
    public boolean measuring = false;
    //重写onmeasure方法  设置MeasureSpec.AT_MOST模式

    public GridViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec keeps its size in the low 30 bits, so the shift keeps the huge bound inside
        // that field; AT_MOST with it lets GridView measure every row and report the total height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        measuring = true;
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        measuring = false;
        super.onLayout(changed, l, t, r, b);
    }

}
