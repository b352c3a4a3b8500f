/*
 * A serializable asset balance: Gold is fractional (a double), while Score is a whole number.
 */
package com.sky.good.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 用户资产：金币和积分
 */
@Getter
@Setter
public class UserAssetsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private double Gold;
    private int Score;
}
