/*
 * Describes one buy button, as parsed from an ArticleBean's BuyUrl array, and maps its style
 * string s to a drawable and a text color resource. Both resource getters read s, so s must be set
 * before either is called.
 */
package com.sky.good.bean;

import com.sky.good.R;

import java.io.Serializable;

public class ArticleBuyButtonBean implements Serializable {
    private static final long serialVersionUID = -231600561204297942L;

    /**
     * 文字按钮，通常为边框描边的按钮
     */
    public static final String STYLE_TEXT = "text";
    /**
     * 去逛逛按钮
     */
    public static final String STYLE_GOMEIYA = "go-meiya";
    /**
     * 直接购买按钮
     */
    public static final String STYLE_BUYNOW = "buy-now";
    /**
     * 购买按钮(2:2Text+1Btn)
     */
    public static final String STYLE_BUYNOWGROUP = "buy-now btn_group";
    /**
     * 去来玩了购买
     */
    public static final String STYLE_LAIWANLE = "laiwanle";
    /**
     * 达人优惠券
     */
    public static final String STYLE_COUPONS = "coupons";

    /**
     * u : 链接
     * t : 文字
     * s : 样式
     * lbt : 按钮文字
     */
    private String u;
    private String t;
    private String s;
    private String lbt;
    private String subText;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public int getBuyButtonBgColorResource() {
        // Matches s exactly, so "buy-now btn_group" is a separate case from "buy-now"; an unlisted
        // style gets the same drawable as buy-now, and a null s throws NullPointerException
        // because a switch on a null String does.
        switch (getS()) {
            case STYLE_GOMEIYA:
                return R.drawable.bg_actions_button_hongbao;
            case STYLE_BUYNOW:
                return R.drawable.bg_actions_button_buy;
            case STYLE_BUYNOWGROUP:
                return R.drawable.bg_actions_button_buygroup;
            case STYLE_LAIWANLE:
                return R.drawable.bg_actions_button_laiwanle;
            case STYLE_TEXT:
                return R.drawable.bg_actions_border_text;
            case STYLE_COUPONS:
                return R.drawable.bg_actions_button_coupon;
            default:
                return R.drawable.bg_actions_button_buy;
        }
    }

    public int getBuyButtonColorResource() {
        // Only the text style gets the default text color; every other value, including an unknown
        // one, gets white. A null s throws NullPointerException at equals.
        return getS().equals(STYLE_TEXT) ? R.color.button_def_text_color : R.color.whiteColor;
    }

    public String getLbt() {
        return lbt;
    }

    public void setLbt(String lbt) {
        this.lbt = lbt;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }
}
