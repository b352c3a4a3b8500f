/*
 * A named group of feedback option titles offered on the detail page.
 */
package com.sky.good.bean.config;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 详情页吐槽的选项
 */
@Getter
@Setter
public class Feedback implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private List<String> titles;
}
