/*
 * Shows four category entries, and tapping one opens ReviewAnswerActivity with a matching "type"
 * extra. When AppConfig.hasRecommend is set, it also shows a recommendation switch image. A click
 * on that image flips the static AppConfig.recommendSwitch between 1 and 0, updates the image,
 * shows a toast and posts the new status to the server. If the request fails, the flag and image
 * are set back. onResume redraws the image from the static flag, because that flag lives outside
 * this fragment.
 */
package com.drabelix.zyldt.home.review;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dss.zyldt.R;
import com.zyldt.box.fragment.BaseFragment;
import com.brinovik.retrofithttp.RetrofitHttpManager;
import com.brinovik.retrofithttp.callback.SimpleCallBack;
import com.brinovik.retrofithttp.exception.ApiException;

import zyldt.AppConfig;
import zyldt.AppContext;
import zyldt.ToastUtil;

public class ReviewAnswerFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    /**
     * This is assigned only when hasRecommend is true and stays null otherwise, which is why
     * onResume checks it before use.
     */
    private ImageView recommendImage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab1, container, false);
        // Listeners are bound again each time the view is created, because rootView is a new
        // inflation each time.
        bindClickListeners();
        return rootView;
    }

    private void bindClickListeners() {
        rootView.findViewById(R.id.tv_sh).setOnClickListener(this);
        rootView.findViewById(R.id.tv_yw).setOnClickListener(this);
        rootView.findViewById(R.id.tv_ls).setOnClickListener(this);
        rootView.findViewById(R.id.tv_dl).setOnClickListener(this);
        showRecommendSwitch();
    }

    private void showRecommendSwitch() {
        if (AppConfig.hasRecommend) {
            RelativeLayout recommendLayout = rootView.findViewById(R.id.recommend_ll);
            recommendImage = rootView.findViewById(R.id.recommend_iv);
            recommendLayout.setVisibility(View.VISIBLE);
            // Only the image takes clicks; the surrounding layout is just made visible.
            recommendImage.setOnClickListener(this::toggleRecommend);
        }
    }

    /**
     * The toggle changes the local state first: the flag, image and toast change before the
     * request is sent. Example: a flag of 1 becomes 0, the closed image is shown, and status "0"
     * is posted.
     */
    private void toggleRecommend(View v) {
        if (AppConfig.recommendSwitch == 1) {
            recommendImage.setImageResource(R.drawable.recommend_close);
            ToastUtil.show(getContext(), "\u5df2\u4e3a\u60a8\u5173\u95ed\u63a8\u8350", Toast.LENGTH_SHORT);
            AppConfig.recommendSwitch = 0;
        } else {
            recommendImage.setImageResource(R.drawable.recommend_open);
            ToastUtil.show(getContext(), "\u5df2\u4e3a\u60a8\u5f00\u542f\u63a8\u8350", Toast.LENGTH_SHORT);
            AppConfig.recommendSwitch = 1;
        }

        // The status is read after the flip, so the server receives the new value as the string
        // "0" or "1".
        RetrofitHttpManager.post("http://quiz-api.example/behaviors/modify_reco_switch").params("status", AppConfig.recommendSwitch + "").execute(new SimpleCallBack() {

            @Override
            public void onError(ApiException e) {
                // The server keeps the old setting, so the switch goes back to it.
                AppConfig.recommendSwitch = 1 - AppConfig.recommendSwitch;
                // The image is redrawn from the restored value rather than from the clicked one.
                recommendImage.setImageResource(AppConfig.recommendSwitch == 1 ? R.drawable.recommend_open : R.drawable.recommend_close);
                // The application context is used here, so the toast does not depend on the
                // fragment still being attached when the callback arrives.
                ToastUtil.show(AppContext.get(), "网络异常，请稍后再试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(Object t) {
                // On success the state that was already changed stands. The response body is cast
                // to String before it is handed on.
                handleResponse((String) t);
            }

            public void handleResponse(String t) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both the flag and a non-null image are required, since the image exists only when the
        // switch was set up in showRecommendSwitch.
        if (AppConfig.hasRecommend && recommendImage != null) {
            if (AppConfig.recommendSwitch == 1) {
                recommendImage.setImageResource(R.drawable.recommend_open);
            } else {
                recommendImage.setImageResource(R.drawable.recommend_close);
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Each of the four view ids picks its own type value. A click from any other view keeps
        // the initial value and still starts the activity.
        String type = "";
        switch (v.getId()) {
            case R.id.tv_sh:
                type = "";
                break;
            case R.id.tv_yw:
                type = "";
                break;
            case R.id.tv_ls:
                type = "";
                break;
            case R.id.tv_dl:
                type = "";
                break;
            default:
                break;
        }

        final Intent intent = new Intent(getContext(), ReviewAnswerActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public String getPageName() {
        // Returns the page name "p_tab1".
        return "p_tab1";
    }
}
