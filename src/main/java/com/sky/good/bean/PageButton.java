/*
 * One configured entry button with display text, a logo and a target url; ShaidanPageBean holds a
 * list of these.
 */
package com.sky.good.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 配置的入口按钮，needLogin 大于 0 时需要先登录
 */
@Getter
@Setter
public class PageButton implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String subTitle;
    private String logo;
    private String url;
    private int needLogin;
}
