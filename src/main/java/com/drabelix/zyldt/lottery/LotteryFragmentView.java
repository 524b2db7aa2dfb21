package com.drabelix.zyldt.lottery;

import android.content.Context;
import android.util.AttributeSet;

import com.drabelix.zyldt.home.answer.entity.FragmentPhoneEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone-fragment page's prize wheel.
 */
public class LotteryFragmentView extends LotteryDialogView {

    public LotteryFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The nine cells in grid order, the fifth being the draw button.
     */
    public void setLuckConfs(List<FragmentPhoneEntry.DataBean.LuckyInfoListBean> confs) {
        List<String> labels = new ArrayList<>();
        for (FragmentPhoneEntry.DataBean.LuckyInfoListBean conf : confs) {
            labels.add(conf.getLabel());
        }
        setLabels(labels);
    }
}
