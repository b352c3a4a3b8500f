package com.sky.good.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sky.good.R;

/**
 * "Contact us" popup showing the contact e-mail address over the whole screen. A tap on the
 * dimmed area or on the close text closes it.
 */
public class EmailPopup extends PopupWindow {

    public EmailPopup(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.popup_email, null, false);
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        rootView.findViewById(R.id.click_to_dismiss).setOnClickListener(closeListener);
        rootView.findViewById(R.id.tv_email_close).setOnClickListener(closeListener);
        setContentView(rootView);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The layout draws its own dim; the window background only lets back and outside touches
        // close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
