/*
 * Article fields extended with coupon lookup results, all kept as strings: price, coupon value,
 * volume and link.
 */
package com.sky.good.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 查券结果：价格、券额、领用人数和领券链接
 */
@Getter
@Setter
public class CouponGoodArticleBean extends ArticleBean {
    private static final long serialVersionUID = 1L;

    private String Price;
    private String CouponPrice;
    private String Volume;
    private String Url;
}
