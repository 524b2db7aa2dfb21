/*
 * Shows one review item built from intent extras and lets the user favorite it. The favorite state
 * is kept in the FavoriteStore singleton under the key id + type. A toggle puts or removes an
 * entry rebuilt from the extras, commits the store, and posts ReviewMessageEvent(1), which
 * ReviewLikeFragment handles by reloading its list. initViews must run before refreshLikeState,
 * because the latter writes to the views it finds.
 */
package com.drabelix.zyldt.home.review;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drabelix.zyldt.home.review.entry.Data2Entry;
import com.dss.zyldt.R;
import com.gyf.immersionbar.ImmersionBar;
import com.zyldt.box.base.AppBoxBaseActivity;
import com.zyldt.box.message.ReviewMessageEvent;

import org.greenrobot.eventbus.EventBus;

import zyldt.AppContext;
import zyldt.AppLog;
import zyldt.FavoriteStore;
import zyldt.ToastUtil;

public class ReviewDetailActivity extends AppBoxBaseActivity {

    private TextView titleView;
    private TextView userView;
    private TextView detailView;
    private ImageButton likeButton;

    /**
     * It mirrors whether the key is in FavoriteStore. refreshLikeState sets it first, and then
     * each toggle through updateFavorite changes it.
     */
    private boolean isLiked = false;

    private String id = "";
    private String title = "";
    private String creator = "";
    private String detail = "";
    private String type = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_detail_activity);

        // getStringExtra returns null for an absent key, so these fields can end up null despite
        // their initial values.
        id = getIntent().getStringExtra("");
        title = getIntent().getStringExtra("title");
        creator = getIntent().getStringExtra("creator");
        type = getIntent().getStringExtra("type");
        detail = getIntent().getStringExtra("detail");

        AppLog.log("ReviewDetail", id + "  " + title + "  " + creator + "  " + detail);
        initViews();
        refreshLikeState();
    }

    private void refreshLikeState() {
       // The lookup key is the id followed by the type. Example: id "12" with type "ab" is looked
       // up as "12ab", the same key that put and remove use.
       if (FavoriteStore.getInstance().getKeys() != null && FavoriteStore.getInstance().getKeys().contains(id + type)) {
            isLiked = true;
            likeButton.setImageResource(R.drawable.review_like);
        } else {
            isLiked = false;
            likeButton.setImageResource(R.drawable.review_no_like);
        }

        // The text views are also filled here, so this one call both sets the like icon and fills
        // the screen.
        detailView.setText(detail);
        titleView.setText(title);
        userView.setText(creator);
    }

    private void initViews() {
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = findViewById(R.id.tv_title);
        userView = findViewById(R.id.tv_user);
        detailView = findViewById(R.id.tv_detail);
        likeButton = findViewById(R.id.btn_like);


        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image and toast are chosen from the old value, and updateFavorite then
                // receives its negation.
                if (isLiked) {
                    likeButton.setImageResource(R.drawable.review_no_like);
                    ToastUtil.show(AppContext.get(), "\u53d6\u6d88\u6536\u85cf\u6210\u529f", Toast.LENGTH_SHORT);
                } else {
                    likeButton.setImageResource(R.drawable.review_like);
                    ToastUtil.show(AppContext.get(), "", Toast.LENGTH_SHORT);
                }
                updateFavorite(!isLiked);
            }
        });
    }

    private void updateFavorite(boolean isLiked) {
        // The parameter shadows the field, so this assignment is what updates the field.
        this.isLiked = isLiked;

        if (isLiked) {
            // The stored entry is rebuilt from the extras, so the favorites list can show it on
            // its own.
            Data2Entry.DetailEntry entry = new Data2Entry.DetailEntry();
            entry.setTitle(title);
            entry.setType(type);
            entry.setId(id);
            entry.setDetail(detail);
            entry.setCreator(creator);
            FavoriteStore.getInstance().put(entry, id + type);
        } else {
            FavoriteStore.getInstance().remove(id + type);
        }

        // The store is committed after either a put or a remove.
        FavoriteStore.store.commit();
        // Code 1 is the value ReviewLikeFragment checks before it reloads.
        EventBus.getDefault().post(new ReviewMessageEvent(1));
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.setting_title_bg)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        // Returns the page name "p_review_detail".
        return "p_review_detail";
    }
}
