/*
 * Builds a feedback sheet from a Feedback config: the title text, then one centred, padded
 * TextView row per title, each given a generated id, a tag and the caller's click listener, while
 * the cancel view only dismisses. Row ids are collected in title order so the caller's listener
 * can match a clicked view against getIds(). A null Feedback or null title list leaves only the
 * cancel view wired.
 */
package com.sky.good.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sky.good.R;
import com.sky.good.bean.config.Feedback;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * The detail page's feedback (吐槽) sheet: one row per configured reason. A row's tag is its text,
 * or "lastItem" for the last one, which asks for free text. Rows go to the caller's listener,
 * which finds them through getIds().
 */
public class FeedbackPopup extends BasePopupWindow {

    /**
     * Assigned only in onCreatePopupView, which must have run inside super(activity) for the
     * constructor to read it; having no initializer here is what lets the value set during super
     * survive.
     */
    private View popupView;
    private List<Integer> ids = new ArrayList<>();

    public FeedbackPopup(Activity activity, Feedback feedback, View.OnClickListener clickListener) {
        super(activity);
        setViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, popupView.findViewById(R.id.tv_feedback_cancel));
        if (feedback == null || feedback.getTitles() == null) {
            return;
        }
        ((TextView) popupView.findViewById(R.id.tv_feedback_title)).setText(feedback.getName());
        LinearLayout items = popupView.findViewById(R.id.lay_feedback_items);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.margin_m);
        List<String> titles = feedback.getTitles();
        for (int i = 0; i < titles.size(); i++) {
            TextView item = new TextView(activity);
            item.setId(View.generateViewId());
            item.setText(titles.get(i));
            // Titles A, B, C get the tags "A", "B" and "lastItem"; a single title is tagged
            // "lastItem".
            item.setTag(i == titles.size() - 1 ? "lastItem" : titles.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(clickListener);
            items.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Kept parallel to the titles: ids.get(i) is the row for titles.get(i).
            ids.add(item.getId());
        }
    }

    public List<Integer> getIds() {
        return ids;
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateAnimation(500, 0, 300);
    }

    @Override
    public View getClickToDismissView() {
        // Taps on this view close the popup.
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_feedback, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }
}
