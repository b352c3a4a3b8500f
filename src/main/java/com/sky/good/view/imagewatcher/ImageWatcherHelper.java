/*
 * Lazily adds one full-window ImageWatcher to the activity's decor view on the first show and
 * reuses it for every later show. Both public show overloads reduce their input to a map from
 * position key to thumbnail and pass it, with the image list and start position, to the private
 * show. The index provider set at that moment goes to the watcher on each show, so a provider set
 * later applies only to later opens. handleBackPressed answers false until something has been
 * shown, then defers to the watcher.
 */
package com.sky.good.view.imagewatcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Puts an ImageWatcher over an activity's window the first time it is shown and opens it from a
 * tapped thumbnail.
 */
public class ImageWatcherHelper {
    private final Activity mActivity;
    private final ImageWatcher.Loader mLoader;
    private ImageWatcher.IndexProvider mIndexProvider;
    /**
     * Null until the first show; once created it stays in the decor view and is reused.
     */
    private ImageWatcher mWatcher;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        mActivity = activity;
        mLoader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    public void setIndexProvider(ImageWatcher.IndexProvider indexProvider) {
        mIndexProvider = indexProvider;
    }

    /**
     * A "3 / 5" counter at the top, hidden for a single image.
     */
    public void setDefaultIndexProvider() {
        setIndexProvider(new ImageWatcher.IndexProvider() {
            // Assigned in initialView and used in onPageChanged, so the watcher must call
            // initialView before any page change.
            private TextView tvIndex;

            @Override
            public View initialView(Context context, ViewGroup parent) {
                tvIndex = new TextView(context);
                tvIndex.setTextColor(Color.WHITE);
                tvIndex.setTextSize(16);
                // 24 dp turned into pixels, e.g. 72 px on a density-3 screen.
                int pad = (int) (context.getResources().getDisplayMetrics().density * 24);
                tvIndex.setPadding(0, pad, 0, 0);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                tvIndex.setLayoutParams(params);
                return tvIndex;
            }

            @Override
            public void onPageChanged(ImageWatcher imageWatcher, int position, List<Uri> dataList) {
                // A one-item list hides the counter; position is zero-based, so position 2 of 5
                // reads "3 / 5".
                tvIndex.setVisibility(dataList.size() > 1 ? View.VISIBLE : View.GONE);
                tvIndex.setText((position + 1) + " / " + dataList.size());
            }
        });
    }

    /**
     * Opens at the key under which imageView sits in imageGroupList.
     */
    public void show(ImageView imageView, SparseArray<ImageView> imageGroupList, List<Uri> urlList) {
        // indexOfValue matches by reference. If imageView is not in the map, index is -1 and the
        // watcher opens at key 0. With keys {0: a, 3: b}, tapping b gives index 1 and keyAt(1) =
        // 3.
        int index = imageGroupList.indexOfValue(imageView);
        show(imageGroupList, urlList, index < 0 ? 0 : imageGroupList.keyAt(index));
    }

    public void show(ImageView imageView, List<Uri> urlList, int position) {
        // A one-entry map keyed by the position, so the watcher finds the thumbnail for the page
        // it opens on.
        SparseArray<ImageView> thumbs = new SparseArray<>();
        thumbs.put(position, imageView);
        show(thumbs, urlList, position);
    }

    private void show(SparseArray<ImageView> thumbs, List<Uri> urlList, int position) {
        // MATCH_PARENT on the decor view lets the watcher cover the whole window, not just the
        // content area.
        if (mWatcher == null) {
            mWatcher = new ImageWatcher(mActivity, mLoader);
            ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mWatcher,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mWatcher.show(mIndexProvider, thumbs, urlList, position);
    }

    public boolean handleBackPressed() {
        return mWatcher != null && mWatcher.handleBackPressed();
    }
}
