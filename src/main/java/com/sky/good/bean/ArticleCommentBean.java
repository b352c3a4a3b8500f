/*
 * Carries one comment row: the comment itself, its author, the comment it replies to and the
 * article it belongs to. A list of these can mix real comments with header rows, where an instance
 * with a non-empty groupTitle counts as a header and isGroupTitle reports it. replyComment nests
 * another ArticleCommentBean, so a reply chain is followed by reading replyComment until it is
 * null.
 */
package com.sky.good.bean;

import com.sky.good.utils.StringUtil;

import java.io.Serializable;

/**
 * 评论信息
 */
public class ArticleCommentBean implements Serializable {
    /**
     * Serializing an instance also serializes replyComment and article, which fails with
     * NotSerializableException if the class of article does not implement Serializable.
     */
    private static final long serialVersionUID = -1006254969049023062L;

    /**
     * Leaves groupTitle and every other field at its default; fields are filled afterwards through
     * the setters.
     */
    public ArticleCommentBean() {
    }

    /**
     * Builds a header row: only groupTitle is set, every id and count stays 0 and every other
     * reference stays null.
     */
    public ArticleCommentBean(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    /**
     * 是否是组标题
     */
    public boolean isGroupTitle() {
        // Derived on each call from groupTitle through StringUtil.isEmpty, so setting or clearing
        // groupTitle later changes the answer; no separate flag is stored.
        return !StringUtil.isEmpty(getGroupTitle());
    }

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
     * 回复的父评论ID
     */
    private int parentCommentId;

    public void setParentCommentId(int parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public int getParentCommentId() {
        return parentCommentId;
    }

    /**
     * CommentID
     */
    private int commentId;

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getCommentId() {
        return commentId;
    }

    /**
     * 评论内容
     */
    private String commentContent;

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentContent() {
        return commentContent;
    }

    /**
     * 评论的html文本
     */
    private String commentContentSafeHtml;

    public void setCommentContentSafeHtml(String commentContentSafeHtml) {
        this.commentContentSafeHtml = commentContentSafeHtml;
    }

    public String getCommentContentSafeHtml() {
        return commentContentSafeHtml;
    }

    /**
     * 评论点赞数
     */
    private int goodNumber;

    public void setGoodNumber(int goodNumber) {
        this.goodNumber = goodNumber;
    }

    public int getGoodNumber() {
        return goodNumber;
    }

    /**
     * 用户ID
     */
    private String userGuid;

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public String getUserGuid() {
        return userGuid;
    }

    /**
     * 用户昵称
     */
    private String userName;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * 用户头像URL
     */
    private String faceImg;

    public void setFaceImg(String faceImg) {
        this.faceImg = faceImg;
    }

    public String getFaceImg() {
        return faceImg;
    }

    /**
     * 评论时间
     */
    private String commentTime;

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getCommentTime() {
        return commentTime;
    }

    /**
     * 楼号
     */
    private int floorNumber;

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    /**
     * 回复的原评论
     */
    private ArticleCommentBean replyComment;

    /**
     * Stores the reference as given, so the nested comment object is shared with the caller rather
     * than copied.
     */
    public void setReplyComment(ArticleCommentBean replyComment) {
        this.replyComment = replyComment;
    }

    public ArticleCommentBean getReplyComment() {
        return replyComment;
    }

    /**
     * 原帖主评论人ID
     */
    private String parentUserGuid;

    /**
     * 站点
     */
    private int siteType;

    /**
     * 组标题
     */
    private String groupTitle;

    /**
     * 文章标题
     * 我的评论-所在帖子
     */
    private String articleTitle;

    /**
     * 我的评论-文章
     */
    private ArticleCommentListBean.SimpleArticle article;

    /**
     * A plain int with no set of allowed values defined here; it is 0 until set.
     */
    public void setSiteType(int siteType) {
        this.siteType = siteType;
    }

    public int getSiteType() {
        return siteType;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getParentUserGuid() {
        return parentUserGuid;
    }

    public void setParentUserGuid(String parentUserGuid) {
        this.parentUserGuid = parentUserGuid;
    }

    /**
     * Null until setArticle is called; articleTitle is a separate field and is not filled from
     * this object.
     */
    public ArticleCommentListBean.SimpleArticle getArticle() {
        return article;
    }

    public void setArticle(ArticleCommentListBean.SimpleArticle article) {
        this.article = article;
    }
}
