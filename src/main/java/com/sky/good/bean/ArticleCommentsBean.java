/*
 * Groups one response's comments into three separate lists of ArticleCommentBean, each set and
 * read independently of the others.
 */
package com.sky.good.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 评论集合数据
 */
public class ArticleCommentsBean implements Serializable {
	private static final long serialVersionUID = 9114283507103621922L;

	/**
	 * 留言评论信息
	 */
	private List<ArticleCommentBean> messageCommentCell;

	public void setMessageCommentCell(List<ArticleCommentBean> messageCommentCell) {
		this.messageCommentCell = messageCommentCell;
	}

	/**
	 * Each getter returns its list as held, null if its setter was never called, so callers must
	 * null-check the three lists one by one.
	 */
	public List<ArticleCommentBean> getMessageCommentCell() {
		return messageCommentCell;
	}
	
	/**
	 * 热门评论信息
	 */
	private List<ArticleCommentBean> hotCommentCell;

	public void setHotCommentCell(List<ArticleCommentBean> hotCommentCell) {
		this.hotCommentCell = hotCommentCell;
	}

	public List<ArticleCommentBean> getHotCommentCell() {
		return hotCommentCell;
	}

	/**
	 * 普通评论信息
	 */
	private List<ArticleCommentBean> normalCommentCell;

	public void setNormalCommentCell(List<ArticleCommentBean> normalCommentCell) {
		this.normalCommentCell = normalCommentCell;
	}

	public List<ArticleCommentBean> getNormalCommentCell() {
		return normalCommentCell;
	}
}
