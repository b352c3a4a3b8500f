package com.sky.good.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Coloured spacing between the cells of a list or two-column grid. A cell that fills one column
 * gets half the space on its inner side; a cell with a horizontal line gets the space below it.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    public interface DecorationCallback {
        /** 1 for a half-width cell, 2 for a full-width one. */
        int getSpanSizeLookup(int position);

        boolean isDrawHorizontalLine(int position);
    }

    private final int mSpace;
    private final Paint mPaint = new Paint();
    private final DecorationCallback mCallback;

    public SpacesItemDecoration(int space, int color, DecorationCallback callback) {
        mSpace = space;
        mPaint.setColor(color);
        mCallback = callback;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION)
            return;
        if (mCallback.getSpanSizeLookup(position) == 1 && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            if (((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() == 0)
                outRect.right = mSpace / 2;
            else
                outRect.left = mSpace / 2;
        }
        if (mCallback.isDrawHorizontalLine(position))
            outRect.bottom = mSpace;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            int l = lm.getDecoratedLeft(v), t = lm.getDecoratedTop(v), r = lm.getDecoratedRight(v), b = lm.getDecoratedBottom(v);
            c.drawRect(l, t, v.getLeft(), b, mPaint);
            c.drawRect(v.getRight(), t, r, b, mPaint);
            c.drawRect(l, v.getBottom(), r, b, mPaint);
        }
    }
}
