/*
 * Holds an article id, both titles, the detail link and one picture path, each stored exactly as
 * passed to its setter; unlike ArticleBean, the title setters here do not rewrite their input.
 */
package com.sky.good.bean;

import java.io.Serializable;

/**
 * 推送的帖子数据
 */
public class ArticlePushBean implements Serializable {
	/**
	 * Version 1L; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * ArticleID
	 */
	private int articleId;

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}

	public int getArticleId() {
		return articleId;
	}


	/**
	 * 文章标题
	 */
	private String articleTitle;

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	/**
	 * 文章短标题
	 */
	private String shortTitle;

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	/**
	 * 文章的url地址
	 */
	private String detailUrl;

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	/**
	 * 文章相关商品的第一个图片地址
	 */
	private String picPath;

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getPicPath() {
		return picPath;
	}

}
