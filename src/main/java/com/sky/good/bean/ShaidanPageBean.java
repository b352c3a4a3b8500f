/*
 * Page configuration: a banner image, the entry buttons shown on the page and the paged
 * defaultUrl; FindCouponBean reuses it unchanged.
 */
package com.sky.good.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 晒单页（及热门活动）配置，defaultUrl 含页码 %d
 */
@Getter
@Setter
public class ShaidanPageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String banner;
    private List<PageButton> buttons;
    private String defaultUrl;
}
