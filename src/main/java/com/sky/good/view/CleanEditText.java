/*
 * An EditText that shows a clear icon in its right compound slot only while it is focused and not
 * empty, and empties itself when a tap ends over that icon. Focus changes and every text change
 * call updateClear, so the icon follows both without the caller doing anything.
 */
package com.sky.good.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * EditText with a clear button at its end: shown while it has focus and text, a tap on it empties
 * the text. The layout's drawableRight is the button, else the framework's clear icon.
 */
public class CleanEditText extends AppCompatEditText implements TextWatcher {
    private Drawable mClear;

    public CleanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClear = getCompoundDrawables()[2];
        if (mClear == null) {
            mClear = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
            // setCompoundDrawables draws a drawable with its own bounds, so the fallback icon is
            // given a square the size of the text.
            mClear.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
        }
        addTextChangedListener(this);
        updateClear();
    }

    private void updateClear() {
        Drawable[] d = getCompoundDrawables();
        // The left, top and bottom drawables are passed back unchanged; only the right slot is
        // switched.
        setCompoundDrawables(d[0], d[1], hasFocus() && length() > 0 ? mClear : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClear.getBounds().width()) {
            setText("");
            // Consuming the event keeps the tap from reaching the normal text handling; the
            // emptied text then hides the icon through onTextChanged.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateClear();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
