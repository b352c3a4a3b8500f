/*
 * One log entry; unlike its sibling beans it is not Serializable, and CreateTime is kept as a raw
 * string.
 */
package com.sky.good.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 一条资产变动记录：原因、金币和积分的变动、时间
 */
@Getter
@Setter
public class UserAssetsChangeLogBean {
    private String Title;
    private double Gold;
    private int Score;
    private String CreateTime;
}
