/*
 * Names one bottom button of the detail page; the name string is all it carries.
 */
package com.sky.good.bean.config;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 详情页底部按钮：zan, tucao, fenxiang, pinglun
 */
@Getter
@Setter
public class BottomButton implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
}
