/*
 * Feeds a list of image URLs to NineGridView, taking the count and the items straight from the
 * list. Each cell is an ImageView, reused when the grid passes one back and otherwise created with
 * a black background, full width and wrapped height. Every cell's image is loaded through
 * ImageLoaderUtil, with a placeholder shown until it arrives.
 */
package com.sky.good.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sky.good.R;
import com.sky.good.utils.imageloader.ImageLoaderUtil;
import com.sky.good.view.NineGridView;

import java.util.List;

public class NineImageAdapter implements NineGridView.NineGridAdapter<String> {

    private Context mContext;

    private List<String> mImageUrls;

    public NineImageAdapter(Context context, List<String> imageUrls) {
        this.mContext = context;
        this.mImageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return mImageUrls == null ? 0 : mImageUrls.size();
    }

    @Override
    public String getItem(int position) {
        // A null list or a position past the end gives null rather than an exception.
        return mImageUrls != null && position < mImageUrls.size() ? mImageUrls.get(position) : null;
    }

    @Override
    public View getView(int position, View view) {
        ImageView imageView;
        if (view == null) {
            imageView = new ImageView(mContext);
            imageView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            imageView = (ImageView) view;
        }

        String imageUrl = mImageUrls.get(position);
        ImageLoaderUtil.getInstance().loadImage(mContext, imageUrl, R.drawable.placehold, imageView);
        return imageView;
    }

}
