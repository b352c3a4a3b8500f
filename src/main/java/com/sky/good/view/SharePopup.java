/*
 * Builds a full-screen plain PopupWindow of share buttons in its constructor. Every button and the
 * cancel text are wired to the one listener passed in, so that listener has to tell the views
 * apart by id.
 */
package com.sky.good.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sky.good.PriceApplication;
import com.sky.good.R;

public class SharePopup extends PopupWindow {

    private Button btnShareQQ;
    private Button btnShareWx;
    private Button btnShareWxF;
    private Button btnShareQqZone;
    private Button btnShareSina;
    private Button btnShareCopy;
    private TextView txtCancel;
    private PriceApplication mApp;

    public SharePopup(Context context,  View.OnClickListener btnListener) {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.layout_share_popup, null, false);

        // All seven views share btnListener; passing null leaves them with no click handling.
        btnShareQQ= rootView.findViewById(R.id.btn_share_qq);
        btnShareQQ.setOnClickListener(btnListener);
        btnShareWx = rootView.findViewById(R.id.btn_share_wx);
        btnShareWx.setOnClickListener(btnListener);
        btnShareWxF = rootView.findViewById(R.id.btn_share_wx_f);
        btnShareWxF.setOnClickListener(btnListener);
        btnShareQqZone = rootView.findViewById(R.id.btn_share_qqzone);
        btnShareQqZone.setOnClickListener(btnListener);
        btnShareSina = rootView.findViewById(R.id.btn_share_sina);
        btnShareSina.setOnClickListener(btnListener);

        btnShareCopy = rootView.findViewById(R.id.btn_share_copy);
        btnShareCopy.setOnClickListener(btnListener);

        txtCancel= rootView.findViewById(R.id.txt_share_cancel);
        txtCancel.setOnClickListener(btnListener);
        mApp = PriceApplication.getApplication();
        setContentView(rootView);
        // Being focusable lets the window receive key events such as back while it is shown.
        setFocusable(true);
        //允许外部touch
        setOutsideTouchable(true);
        // 设置窗口宽高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The window may sit over the soft keyboard area, and ADJUST_RESIZE shrinks its content
        // instead of panning when the keyboard appears.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x55000000);
        // PopupWindow needs a background drawable for outside taps to close it; the 0x55 alpha is
        // 85 of 255, so about a third-opaque black covers the screen.
        setBackgroundDrawable(dw);
    }
}
