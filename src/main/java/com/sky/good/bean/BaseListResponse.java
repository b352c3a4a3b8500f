/*
 * The generic reply envelope with Data typed as Object, plus paging counters; list replies such as
 * ArticleCommentListBean extend it.
 */
package com.sky.good.bean;

import com.sky.good.bean.response.BaseResponse;

import lombok.Getter;
import lombok.Setter;

/**
 * 分页列表回包
 */
@Getter
@Setter
public class BaseListResponse extends BaseResponse<Object> {
    private static final long serialVersionUID = 1L;

    private int PageIndex;
    private int PageCount;
    private int DataSize;
}
