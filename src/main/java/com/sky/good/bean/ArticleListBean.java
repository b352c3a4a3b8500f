/*
 * Holds one page of article results with its status fields; Lombok's @Getter and @Setter generate
 * a getter and setter for each non-static field.
 */
package com.sky.good.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ArticleListBean implements Serializable {
    private static final long serialVersionUID = 2418305086908292213L;

    private String Timestamp;
    private int PageIndex;
    private String Msg;
    private int Status;
    private String Data;
    private ShareBean Share;
    private List<ArticleBean> ArticleList;
}
