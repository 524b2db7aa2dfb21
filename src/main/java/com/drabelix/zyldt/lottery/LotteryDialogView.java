package com.drabelix.zyldt.lottery;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import zyldt.NetworkUtils;

/**
 * A 3x3 prize wheel: eight prize cells round the draw button in the centre (cell 4). Rolling moves
 * a highlight clockwise round the outer cells; stopping slows it down onto the chosen prize.
 */
public class LotteryDialogView extends LinearLayout {
    /**
     * Grid cells in clockwise order from the top-left: the wheel's prize n sits at RING[n].
     */
    private static final int[] RING = {0, 1, 2, 5, 8, 7, 6, 3};
    private static final long STEP = 80;

    private final TextView[] cells = new TextView[9];
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnLuckyClickListener luckyClickListener;
    private OnLotteryFinishCallBack finishCallBack;
    private boolean rolling;
    private int current = -1;
    private int luckNum;
    private int stepsLeft = -1;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            current = (current + 1) % RING.length;
            highlight();
            if (stepsLeft > 0) {
                stepsLeft--;
            }
            if (stepsLeft == 0) {
                rolling = false;
                stepsLeft = -1;
                if (finishCallBack != null) finishCallBack.onLotteryFinish();
                return;
            }
            // Slows down over the last steps of a stop.
            handler.postDelayed(this, stepsLeft > 0 ? STEP + (RING.length * 2 - stepsLeft) * 20L : STEP);
        }
    };

    public LotteryDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        for (int row = 0; row < 3; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                LayoutParams params = new LayoutParams(0, height, 1);
                params.setMargins(4, 4, 4, 4);
                line.addView(cell, params);
                cells[row * 3 + col] = cell;
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        cells[4].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!rolling && luckyClickListener != null) {
                    luckyClickListener.onLuckyClick(NetworkUtils.isConnected(getContext()));
                }
            }
        });
        highlight();
    }

    /**
     * The nine cells' texts in grid order; the fifth is the draw button's.
     */
    protected void setLabels(List<String> labels) {
        for (int i = 0; i < cells.length && i < labels.size(); i++) {
            cells[i].setText(labels.get(i));
        }
    }

    private void highlight() {
        for (int i = 0; i < cells.length; i++) {
            boolean on = current >= 0 && RING[current] == i;
            cells[i].setBackgroundColor(i == 4 ? Color.parseColor("#E53935") : on ? Color.parseColor("#FF9800") : Color.parseColor("#FFF3E0"));
            cells[i].setTextColor(i == 4 || on ? Color.WHITE : Color.parseColor("#5D4037"));
        }
    }

    public void setOnLuckyClickListener(OnLuckyClickListener listener) {
        this.luckyClickListener = listener;
    }

    public void setOnLotteryFinishCallBack(OnLotteryFinishCallBack callBack) {
        this.finishCallBack = callBack;
    }

    public void startRolling() {
        if (rolling) return;
        rolling = true;
        stepsLeft = -1;
        handler.post(roll);
    }

    /**
     * The prize to stop on: its index in the server's list, laid out clockwise from the top-left.
     */
    public void setLuckNum(int luckNum) {
        this.luckNum = luckNum;
    }

    /**
     * Goes on for one more round and stops on the prize set by setLuckNum, then calls
     * onLotteryFinish.
     */
    public void stopRolling() {
        if (!rolling) return;
        stepsLeft = RING.length + ((luckNum - current) % RING.length + RING.length) % RING.length;
    }

    /**
     * Stops at once, without a result.
     */
    public void cancelRolling() {
        handler.removeCallbacks(roll);
        rolling = false;
        stepsLeft = -1;
        current = -1;
        highlight();
    }

    public interface OnLuckyClickListener {
        void onLuckyClick(boolean hasInternet);
    }

    public interface OnLotteryFinishCallBack {
        void onLotteryFinish();
    }
}
