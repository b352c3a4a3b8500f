/*
 * Builds the bottom bar an ImageWatcher shows over its images and keeps its page counter current.
 * initialView inflates the bar, attaches one shared click listener to its four text views and
 * fills the title and short title. onPageChanged then rewrites the counter on each page change. It
 * uses the views stored by initialView, so initialView must run first.
 */
package com.sky.good.view.imagewatcher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sky.good.R;

import java.util.List;

public class SimpleListIndexProvider implements ImageWatcher.IndexProvider {
    private static final String TAG = SimpleListIndexProvider.class.getSimpleName();
    private TextView tCurrentIndex, tGoArticle, tGoBuy;
    private TextView tvTitle;
    private TextView tvShortTitle;
    private View mBottomView;
    private String mTitle;
    private String mShortTitle;
    private View.OnClickListener mClickListener;

    public SimpleListIndexProvider(View.OnClickListener clickListener, String title, String shortTitle) {
        this.mClickListener = clickListener;
        this.mTitle = title;
        this.mShortTitle = shortTitle;
    }

    @Override
    public View initialView(Context context, ViewGroup parent) {
        mBottomView = LayoutInflater.from(context).inflate(R.layout.layout_imagewatcher_bottom, parent, false);
        // Full width and wrapped height; with bottom gravity the bar pins
        // to the foot of a FrameLayout parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.BOTTOM;
        mBottomView.setLayoutParams(params);

        tCurrentIndex = mBottomView.findViewById(R.id.tv_current_index);
        tGoArticle = mBottomView.findViewById(R.id.tv_bottom_go_article);
        tGoBuy = mBottomView.findViewById(R.id.tv_bottom_go_buy);
        tvTitle = mBottomView.findViewById(R.id.tv_bottom_title);
        tvShortTitle = mBottomView.findViewById(R.id.tv_bottom_shorttitle);

        // With a null listener the four views get no click handling from here.
        if (mClickListener != null) {
            tGoArticle.setOnClickListener(mClickListener);
            tGoBuy.setOnClickListener(mClickListener);
            tvTitle.setOnClickListener(mClickListener);
            tvShortTitle.setOnClickListener(mClickListener);
        }

        // A null or empty title leaves whatever text the layout itself defines.
        if (!TextUtils.isEmpty(mTitle)) {
            if (tvTitle != null)
                tvTitle.setText(mTitle);
        }

        // An empty short title hides the view with GONE, so it takes no space in the bar rather
        // than showing blank.
        if (!TextUtils.isEmpty(mShortTitle) && tvShortTitle != null) {
            tvShortTitle.setText(mShortTitle);
        } else {
            if (tvShortTitle != null)
                tvShortTitle.setVisibility(View.GONE);
        }

        return mBottomView;
    }

    @Override
    public void onPageChanged(ImageWatcher imageWatcher, int position, List<Uri> dataList) {
        // A list with one image, or none, hides the counter, since "1 / 1" says nothing.
        if (dataList.size() > 1) {
            tCurrentIndex.setVisibility(View.VISIBLE);
            // Position is zero-based, so position 2 in a list of 5 shows "3 / 5".
            String indexStr = (position + 1) + " / " + dataList.size();
            tCurrentIndex.setText(indexStr);
        } else {
            tCurrentIndex.setVisibility(View.GONE);
        }
    }

    /**
     * Views already bound in initialView keep the previous listener; only a later initialView call
     * uses this one.
     */
    public void setClickListener(View.OnClickListener onClickListener) {
        mClickListener = onClickListener;
    }
}
