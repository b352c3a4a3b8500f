/*
 * A slide-in help popup inflated from popup_findcoupon_help with no listeners of its own: the OK
 * view is returned as the click-to-dismiss view, so tapping it closes the popup.
 */
package com.sky.good.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import com.sky.good.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Explains how to look up a coupon; closed with its OK view.
 */
public class FindCouponHelpPopup extends BasePopupWindow {

    /**
     * Set in onCreatePopupView and read by the dismiss and animation view lookups.
     */
    private View popupView;

    public FindCouponHelpPopup(Context context) {
        super(context);
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateAnimation(500, 0, 300);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.tv_findcoupon_help_ok);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_findcoupon_help, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }
}
