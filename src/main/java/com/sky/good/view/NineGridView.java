/*
 * Lays out up to nine child views as equal squares in a grid whose column count depends on the
 * child count. setAdapter rebuilds the children: the old ones go into a pool, the adapter fills
 * each slot with a view it may take from that pool, each child reports its index to the current
 * OnImageClickListener, and ImageView children are centre-cropped and listed for getImageViews.
 * onMeasure sizes the cells from the width and onLayout places them row by row with a fixed gap.
 */
package com.sky.good.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of up to nine square images for the multi-image feed rows: one image fills the width, two or
 * four take two columns, more take three. Image views removed by a new adapter are kept in a pool
 * and handed back to the adapter for reuse.
 */
public class NineGridView extends ViewGroup {
    private static final int MAX_COUNT = 9;

    public interface NineGridAdapter<T> {
        int getCount();

        T getItem(int position);

        View getView(int position, View convertView);
    }

    public interface OnImageClickListener {
        void onImageClick(int index, View view);
    }

    private final SimpleWeakObjectPool<View> mPool = new SimpleWeakObjectPool<>(MAX_COUNT);
    private final List<ImageView> mImageViews = new ArrayList<>();
    private OnImageClickListener mListener;
    private final int mGap;

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A gap of 3 dp, for example 9 px at density 3.
        mGap = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridAdapter<?> adapter) {
        // The old children must be pooled before removeAllViews, which would leave nothing to
        // collect.
        for (int i = 0; i < getChildCount(); i++)
            mPool.put(getChildAt(i));
        removeAllViews();
        mImageViews.clear();
        // Items past the ninth are never shown.
        int count = Math.min(adapter.getCount(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i, mPool.get());
            final int index = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after setAdapter still
                    // applies.
                    if (mListener != null)
                        mListener.onImageClick(index, v);
                }
            });
            if (view instanceof ImageView) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageViews.add((ImageView) view);
            }
            addView(view);
        }
    }

    public List<ImageView> getImageViews() {
        return mImageViews;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        mListener = listener;
    }

    private int columns() {
        int n = getChildCount();
        // 1 child gives 1 column, 2 or 4 give 2, and any other count, 0 included, gives 3.
        return n == 1 ? 1 : n == 2 || n == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int n = getChildCount(), cols = columns();
        // Width 1080, no padding, gap 9 and 3 columns give cell = (1080 - 18) / 3 = 354; five
        // children take (5 + 2) / 3 = 2 rows, so the height is 2 × 354 + 9 = 717.
        int cell = (width - getPaddingLeft() - getPaddingRight() - mGap * (cols - 1)) / cols;
        int rows = (n + cols - 1) / cols;
        int spec = MeasureSpec.makeMeasureSpec(Math.max(cell, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < n; i++)
            getChildAt(i).measure(spec, spec);
        int height = n == 0 ? 0 : rows * cell + (rows - 1) * mGap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cols = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child was measured to the same cell size in onMeasure, so its width is the
            // cell.
            int cell = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % cols) * (cell + mGap);
            int top = getPaddingTop() + (i / cols) * (cell + mGap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
