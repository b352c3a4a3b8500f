package com.sky.good.dao;

import com.sky.good.bean.ArticleBean;

import java.util.List;

public interface IArticleHistory {
    boolean addOrUpdateHistory(ArticleBean item);
    boolean deleteAllHistory();
    List<ArticleBean> fetchAllHistory();
}
