/*
 * Shows one question at a time from one category. onAttach reads the type from the arguments, and
 * onCreateView builds the views and then calls loadQuestion. loadQuestion reads the saved position
 * for this type from SpUtil, parses the category's questions from ReviewDataSource JSON once, and
 * shows the question whose id equals that position. Picking an answer advances and saves the
 * position, then calls Navigator with a QuestionCallback. That callback's onSuccess runs
 * loadQuestion again, which shows the next question. initViews must run before loadQuestion,
 * because showQuestion uses the views and the adapter it creates.
 */
package com.drabelix.zyldt.home.review;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabelix.zyldt.home.review.adapter.ReviewAnswerListAdapterNew;
import com.drabelix.zyldt.home.review.entry.Data1Entry;
import com.dss.zyldt.R;
import com.google.gson.reflect.TypeToken;
import com.zyldt.box.fragment.BaseFragment;
import com.brinovik.retrofithttp.GsonUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zyldt.Navigator;
import zyldt.ReviewDataSource;
import zyldt.SpUtil;

public class ReviewAnswerFragmentNew extends BaseFragment implements View.OnClickListener {

    private View rootView;

    private RecyclerView recyclerView;

    private ReviewAnswerListAdapterNew adapter;
    /**
     * This is the same list instance given to the adapter in initViews. showQuestion clears and
     * refills it in place, so the adapter sees each new question's answers after a notify.
     */
    private ArrayList<Data1Entry.DetailEntry.AnswerEntry> answerList;
    private String type;
    /**
     * It is set to a new empty list on each view creation and filled from JSON the first time
     * loadQuestion finds it empty.
     */
    private List<Data1Entry.DetailEntry> detailList;
    private TextView titleView;
    private Data1Entry.DetailEntry currentDetail;
    private LinearLayout idiomAnswerList;
    private ImageView answerImage;
    private View rightLayout;
    /**
     * A 1-based position that is compared with DetailEntry ids and saved per type.
     */
    private int questionIndex = 1;
    private TextView levelView;
    private RelativeLayout answerLayout;
    private RecyclerView idiomRecycler;
    /**
     * It holds the fragment only through a WeakReference, so a pending Navigator call does not
     * keep the fragment alive.
     */
    private QuestionCallback callback = new QuestionCallback(this);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        // The default is used when the key is absent, but the bundle itself must exist.
        // ReviewAnswerActivity always sets one before adding the fragment.
        type = bundle.getString("type", "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_answer_new, container, false);
        detailList = new ArrayList<>();
        initViews();
        loadQuestion();
        return rootView;
    }


    @Override
    public String getPageName() {
        return "p_answer";
    }

    @Override
    public void onReloadData() {

    }

    @Override
    public void onClick(View v) {

    }

    private void loadQuestion() {
        // The position is read on every load so progress survives restarts. Example: a saved 5
        // shows the question with id 5, and with no saved value it starts at 1.
        questionIndex = SpUtil.getInt("file_review_data", "KEY_" + type, 1);
        // The JSON is parsed only while the list is empty, so the reloads that follow each answer
        // reuse the parsed questions.
        if (detailList == null || detailList.size() == 0) {
            String json = ReviewDataSource.loadJson();
            if (!TextUtils.isEmpty(json)) {
                Type typeToken = new TypeToken<ArrayList<Data1Entry>>() {
                }.getType();
                ArrayList<Data1Entry> entryList = GsonUtils.getGson().fromJson(json, typeToken);
                for (Data1Entry item : entryList) {
                    // If several entries carry this id, the last one seen supplies the questions.
                    if (Objects.equals(item.getId(), type)) {
                        detailList = item.getDetails();
                    }
                }
            }
        }

        // After the last question the category starts again from the first.
        if (questionIndex > detailList.size()) questionIndex = 1;
        // The loop shows every question whose id equals the position. If no id matches, the screen
        // stays as it was.
        for (Data1Entry.DetailEntry detail : detailList) {
            if (detail.getId() == questionIndex) {
                currentDetail = detail;
                showQuestion();
            }
        }
    }

    /**
     * Sets up the plain-question layout: the answer list, answer area and title are shown, while
     * the idiom list, idiom answers and answer image are hidden.
     */
    private void showQuestion() {
        recyclerView.setVisibility(View.VISIBLE);
        answerList.clear();
        answerLayout.setVisibility(View.VISIBLE);
        idiomRecycler.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        idiomAnswerList.setVisibility(View.GONE);
        answerImage.setVisibility(View.GONE);

        // Titles longer than 30 characters use 20sp and shorter ones use 24sp. Example: a
        // 31-character title gets 20sp and a 30-character one gets 24sp.
        if (currentDetail.getTitle().length() > 30) {
            titleView.setTextSize(20f);
        } else {
            titleView.setTextSize(24f);
        }

        titleView.setText(currentDetail.getTitle());
        answerList.addAll(currentDetail.getAnswer());
        // playLayoutAnimation also notifies the adapter, so this is where the refilled answers are
        // drawn.
        playLayoutAnimation(recyclerView);

        updateAdapterTips();
        // The listener is set again for each question, replacing the previous one.
        adapter.setOnAnswerListener(new ReviewAnswerListAdapterNew.AnswerSelectedListener() {
            @Override
            public void onAnswerSelected(int position) {
                handleAnswerClick(position);
            }
        });
        // The level text shows the 1-based position as it stands before any answer.
        levelView.setText("" + questionIndex);
    }

    private void updateAdapterTips() {
        // Nothing is sent to the adapter until both the adapter and a current question exist.
        if (adapter != null && currentDetail != null) {
            adapter.setState(questionIndex == 0 ? "" : "");
        }
    }

    /**
     * The position is advanced and saved before navigation, so progress moves on whichever answer
     * is picked, even if no callback follows. Position 1 goes to navigatePrevious and any other
     * position to navigateNext, and both receive the same callback.
     */
    private void handleAnswerClick(int index) {
        questionIndex++;
        SpUtil.putInt("file_review_data", "KEY_" + type, questionIndex);
        if (index == 1) {
            Navigator.navigatePrevious(getContext(), callback);
        } else {
            Navigator.navigateNext(getContext(), callback);
        }
    }

    private void initViews() {

        recyclerView = rootView.findViewById(R.id.recycler_question);
        // The list must exist before the adapter is built, because the adapter is given this
        // instance.
        answerList = new ArrayList<>();
        adapter = new ReviewAnswerListAdapterNew(getActivity(), answerList);
        // A one-column grid lays the answers out as a single vertical list.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        answerLayout = rootView.findViewById(R.id.lay_answer);
        idiomRecycler = rootView.findViewById(R.id.idiom_recycler);
        titleView = rootView.findViewById(R.id.tv_question_title);
        idiomAnswerList = rootView.findViewById(R.id.idiom_answer_list);
        answerImage = rootView.findViewById(R.id.img_answer);
        levelView = rootView.findViewById(R.id.tv_music_level);
        rightLayout = rootView.findViewById(R.id.lay_right);

        // Hides the parts of fragment_answer_new that this screen does not use.
        rightLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
        rootView.findViewById(R.id.lay_lottery2).setVisibility(View.GONE);
        rootView.findViewById(R.id.red_cg_icon).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_guess_tips).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_guide_red).setVisibility(View.GONE);
        rootView.findViewById(R.id.paird_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.checkbox_icon).setVisibility(View.GONE);
        rootView.findViewById(R.id.barrage_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.red_cg_anim).setVisibility(View.GONE);
    }

    private void playLayoutAnimation(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        // notifyDataSetChanged rebinds the refilled list, and scheduleLayoutAnimation plays the
        // from-right animation on the next layout pass.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_right);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * The class is static, so it holds no implicit reference to the fragment; the fragment is
     * reached only through fragmentRef.
     */
    static class QuestionCallback implements Navigator.Callback {
        WeakReference<ReviewAnswerFragmentNew> fragmentRef;

        public QuestionCallback(ReviewAnswerFragmentNew fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }


        @Override
        public void onStart() {
            if (fragmentRef != null && fragmentRef.get() == null) {
            }
        }

        @Override
        public void onSuccess() {
            // The reload happens only while the fragment is still reachable. loadQuestion then
            // reads the position that handleAnswerClick already advanced, so the next question is
            // shown.
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().loadQuestion();
            }
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onError() {
        }
    }
}
