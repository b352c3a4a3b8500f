/*
 * Adds a list of CouponGoodArticleBean to the list response; articleList stays null until
 * something sets it.
 */
package com.sky.good.bean;

import java.util.List;

public class ResFindCoupon extends BaseListResponse {

    private  List<CouponGoodArticleBean> articleList;

    public List<CouponGoodArticleBean> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<CouponGoodArticleBean> articleList) {
        this.articleList = articleList;
    }
}
