/*
 * Coupon-search page configuration; it adds nothing to the ShaidanPageBean fields it inherits.
 */
package com.sky.good.bean;

/**
 * 查券页配置：与晒单页同样的 buttons / defaultUrl
 */
public class FindCouponBean extends ShaidanPageBean {
    private static final long serialVersionUID = 1L;
}
