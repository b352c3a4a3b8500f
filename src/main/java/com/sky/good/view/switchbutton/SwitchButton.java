/*
 * Draws a two-state switch on a CompoundButton and keeps a copy of its checked-change listener.
 * The copy lets setCheckedImmediatelyNoEvent detach the listener around setChecked and then
 * restore it. onMeasure asks for 48×28 dp unless the parent's spec decides, and onDraw fits the
 * track and thumb into the padded area.
 */
package com.sky.good.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch drawn in code: a rounded track, green when checked and grey when not, with a white
 * thumb at the matching end. A tap toggles it like any CompoundButton.
 */
public class SwitchButton extends CompoundButton {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * The same listener handed to the superclass, kept only so it can be reattached.
     */
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Sets the state without calling the checked-change listener.
     */
    public void setCheckedImmediatelyNoEvent(boolean checked) {
        // The listener must be removed before setChecked, or the change would reach it; it is
        // restored right after.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(mListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        // resolveSize keeps these sizes unless the spec forces another: at density 2 the wish is
        // 96×56 px.
        setMeasuredDimension(resolveSize((int) (48 * dp), widthMeasureSpec), resolveSize((int) (28 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight(), h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius is half the smaller side. For a 96×56 px content area r = 28, so the track is
        // a full-height pill.
        float r = Math.min(w, h) / 2, left = getPaddingLeft(), top = getPaddingTop();
        mRect.set(left, top + h / 2 - r, left + w, top + h / 2 + r);
        mPaint.setColor(isChecked() ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The thumb centre sits r in from the chosen end. Its radius is 85% of r, so a ring of
        // track colour shows around it.
        canvas.drawCircle(isChecked() ? left + w - r : left + r, top + h / 2, r * 0.85f, mPaint);
    }
}
