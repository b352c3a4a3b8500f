/*
 * Shows a full-screen pager of images that starts at a chosen position. show stores the URLs and
 * thumbnails, installs a fresh index view and pager adapter, and reports the current page to the
 * IndexProvider; later page changes are reported through the pager listener. Each page first shows
 * a copy of its thumbnail's drawable, then whatever the Loader delivers. handleBackPressed, called
 * on Back or by a tap on a page, hides the view and drops the adapter, which removes its pages.
 */
package com.sky.good.view.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

/**
 * Full-screen image viewer: pages through a list of images, starting at the tapped one, with an
 * index view from the IndexProvider on top. A tap on the image or Back closes it.
 */
public class ImageWatcher extends FrameLayout {

    public interface IndexProvider {
        View initialView(Context context, ViewGroup parent);

        void onPageChanged(ImageWatcher imageWatcher, int position, List<Uri> dataList);
    }

    public interface Loader {
        void load(Context context, Uri uri, LoadCallback callback);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    private final Loader mLoader;
    private final ViewPager mPager;
    private IndexProvider mIndexProvider;
    private View mIndexView;
    private SparseArray<ImageView> mThumbs;
    private List<Uri> mUrls;

    public ImageWatcher(Context context, Loader loader) {
        super(context);
        mLoader = loader;
        setBackgroundColor(Color.BLACK);
        // Being clickable makes the viewer take touches that would otherwise reach the views
        // underneath.
        setClickable(true);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mIndexProvider != null)
                    mIndexProvider.onPageChanged(ImageWatcher.this, position, mUrls);
            }
        });
        // Hidden until show is called; handleBackPressed relies on visibility to know whether the
        // viewer is open.
        setVisibility(GONE);
    }

    /**
     * Opens the viewer on urls at position; thumbs gives by position the small image shown while the
     * big one loads.
     */
    public void show(IndexProvider indexProvider, SparseArray<ImageView> thumbs, List<Uri> urls, int position) {
        mThumbs = thumbs;
        mUrls = urls;
        // An index view from an earlier show is removed first so they never stack.
        if (mIndexView != null)
            removeView(mIndexView);
        mIndexProvider = indexProvider;
        mIndexView = indexProvider == null ? null : indexProvider.initialView(getContext(), this);
        if (mIndexView != null)
            addView(mIndexView);
        // A new adapter per call makes the pager build its pages for the new list.
        mPager.setAdapter(new ImagePagerAdapter());
        mPager.setCurrentItem(position, false);
        setVisibility(VISIBLE);
        // Called directly because the pager listener only fires on a change of page, so opening on
        // the page the pager is already at, such as 0, would otherwise leave the index view
        // without its first update.
        if (mIndexProvider != null)
            mIndexProvider.onPageChanged(this, mPager.getCurrentItem(), mUrls);
    }

    /**
     * Closes the viewer if it is open; returns whether it was.
     */
    public boolean handleBackPressed() {
        if (getVisibility() != VISIBLE)
            return false;
        setVisibility(GONE);
        // Clearing the adapter has the pager remove its pages through destroyItem.
        mPager.setAdapter(null);
        return true;
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView image = new ImageView(container.getContext());
            // A position with no thumbnail, or a thumbnail with no drawable, starts as an empty
            // page.
            ImageView thumb = mThumbs.get(position);
            Drawable d = thumb == null ? null : thumb.getDrawable();
            if (d != null)
                image.setImageDrawable(d.getConstantState() != null ? d.getConstantState().newDrawable() : d);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBackPressed();
                }
            });
            container.addView(image, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mLoader.load(getContext(), mUrls.get(position), new LoadCallback() {
                @Override
                public void onResourceReady(Drawable resource) {
                    image.setImageDrawable(resource);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    // Null placeholder and error drawables are ignored, so the thumbnail copy
                    // stays visible.
                    if (placeholder != null)
                        image.setImageDrawable(placeholder);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (errorDrawable != null)
                        image.setImageDrawable(errorDrawable);
                }
            });
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
