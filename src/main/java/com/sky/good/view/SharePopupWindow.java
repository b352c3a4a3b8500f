/*
 * Share sheet built on BasePopupWindow. onCreatePopupView inflates the layout and keeps it in
 * popupView, which every other method here reads. The caller stores a ShareBean through
 * setShareData and registers one click listener for the six share buttons and the close icon.
 * SimpleShareClickListener reads the bean back through getShareData and tells the buttons apart by
 * id.
 */
package com.sky.good.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import com.sky.good.R;
import com.sky.good.bean.ShareBean;

import razerdp.basepopup.BasePopupWindow;

public class SharePopupWindow extends BasePopupWindow {

    private View.OnClickListener mClickListener;
    private Context mContext;
    private ShareBean shareData;
    private View popupView;
    private String TAG = SharePopupWindow.class.getSimpleName();

    public SharePopupWindow(Context context) {
        super(context);
        Log.d(TAG,"SharePopupWindow: construct");
        mContext = context;
    }

    /**
     * Needs popupView to exist, so onCreatePopupView must have run first. A null argument changes
     * nothing on the buttons, so earlier listeners stay attached.
     */
    public void setClickListener(View.OnClickListener clickListener)
    {
        this.mClickListener = clickListener;
        if(mClickListener != null)
        {
            Log.d(TAG,"addListener: setClickListener");
            popupView.findViewById(R.id.btn_share_copy).setOnClickListener(
                    mClickListener);
            popupView.findViewById(R.id.btn_share_wx).setOnClickListener(mClickListener);
            popupView.findViewById(R.id.btn_share_wx_f).setOnClickListener(mClickListener);
            popupView.findViewById(R.id.btn_share_qqzone).setOnClickListener(mClickListener);
            popupView.findViewById(R.id.btn_share_sina).setOnClickListener(mClickListener);
            popupView.findViewById(R.id.btn_share_qq).setOnClickListener(mClickListener);
            // The close icon goes to the same listener, which has to dismiss the popup itself for
            // this id.
            popupView.findViewById(R.id.iv_share_close).setOnClickListener(mClickListener);
        }
    }

    @Override
    protected Animation initShowAnimation() {
        // Same entry animation as the privacy popup.
        return getTranslateAnimation(500,0,300);
    }


    @Override
    public View getClickToDismissView() {
        // BasePopupWindow treats the returned view as the area whose tap closes the popup.
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_share_popup1, null);
        Log.d(TAG,"onCreatePopupView: ");
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }

    /**
     * Returns null until setShareData is called; the share listener uses the result without a null
     * check.
     */
    public ShareBean getShareData() {
        return shareData;
    }

    public void setShareData(ShareBean shareData) {
        this.shareData = shareData;
    }
}
