/*
 * Paged comment-list reply: it inherits the paging counters and the Status/Msg/Data envelope from
 * BaseListResponse, and adds the comments plus a small summary of the article they belong to.
 */
package com.sky.good.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 评论列表回包，Article 为评论所属文章
 */
@Getter
@Setter
public class ArticleCommentListBean extends BaseListResponse {
    private static final long serialVersionUID = 1L;

    private ArticleCommentsBean Comments;
    private SimpleArticle Article;

    @Getter
    @Setter
    public static class SimpleArticle implements Serializable {
        private static final long serialVersionUID = 1L;

        private int articleId;
        private String articleTitle;
        private String mainImage;
    }
}
