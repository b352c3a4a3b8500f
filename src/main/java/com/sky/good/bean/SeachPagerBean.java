/*
 * A titled group of search shortcuts; each nested Item pairs a display name with a condition
 * string and a url.
 */
package com.sky.good.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 搜索页的一组快捷入口
 */
@Getter
@Setter
public class SeachPagerBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private List<Item> item;

    @Getter
    @Setter
    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String condition;
        private String url;
    }
}
