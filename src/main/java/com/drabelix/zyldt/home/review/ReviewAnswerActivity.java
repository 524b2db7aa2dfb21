/*
 * Runs the screen for one review category. It reads the "type" extra, uses it to pick one of four
 * titles, and makes the back button finish the activity. About 100 ms later it adds a
 * ReviewAnswerFragmentNew into R.id.content and passes the same type in the fragment's arguments.
 * The delayed add goes through a main-looper Handler that onDestroy clears, so the add cannot run
 * after the activity is gone.
 */
package com.drabelix.zyldt.home.review;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dss.zyldt.R;
import com.gyf.immersionbar.ImmersionBar;
import com.zyldt.box.base.AppBoxBaseActivity;


public class ReviewAnswerActivity extends AppBoxBaseActivity {
    /**
     * This handler is bound to the main looper, so the delayed runnable runs on the UI thread,
     * where fragment transactions must run. This activity owns it and empties it in onDestroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_activity);


        final String type = getIntent().getStringExtra("type");
        TextView titleTextView = findViewById(R.id.tv_title);
        // Each type label is matched by its hash code first, then by its text
        int typeIndex = -1;
        switch (type.hashCode()) {
            case 3669:
                if (type.equals("")) {
                    typeIndex = 0;
                }
                break;
            case 3870:
                if (type.equals("")) {
                    typeIndex = 1;
                }
                break;
            case 3463:
                if (type.equals("")) {
                    typeIndex = 2;
                }
                break;
            case 3208:
                if (type.equals("")) {
                    typeIndex = 3;
                }
                break;
            default:
                break;
        }
        // A type that matched no case leaves the index at -1, so the default branch runs and the
        // title keeps whatever text the layout gives it.
        switch (typeIndex) {
            case 0:
                titleTextView.setText("");
                break;
            case 1:
                titleTextView.setText("");
                break;
            case 2:
                titleTextView.setText("");
                break;
            case 3:
                titleTextView.setText("");
                break;
            default:
                break;

        }

        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The delay is 100 ms. The fragment gets the type through its arguments bundle, which it
        // reads in onAttach.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A recreated activity already holds its restored fragment.
                if (getSupportFragmentManager().findFragmentById(R.id.content) != null) return;
                ReviewAnswerFragmentNew fragment = new ReviewAnswerFragmentNew();
                Bundle args = new Bundle();
                args.putString("type", type);
                fragment.setArguments(args);

                // commitAllowingStateLoss lets the add go through even if the activity saved its
                // state before the delayed runnable ran, instead of throwing.
                getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commitAllowingStateLoss();
            }
        }, 100);
    }

    @Override
    public void initImmersionBar() {
        // The status bar takes the title background colour with dark icons, and fitsSystemWindows
        // keeps the content below the bar.
        ImmersionBar.with(this)
                .statusBarColor(R.color.setting_title_bg)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public String getPageName() {
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so a fragment add that is still
        // waiting never reaches a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
