/*
 * The logged-in user's profile; assets appear twice, as the raw UserAssets JSON string and as the
 * parsed UserAssetsModel, and nothing here keeps the two in sync.
 */
package com.sky.good.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 登录用户信息。Sex: 0 男, 1 女, -1 未知；UserAssets 是资产的 JSON 字符串
 */
@Getter
@Setter
public class UserInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String Nick;
    private String Pic;
    private int Sex;
    private String Qq;
    private String Weixin;
    private String Desc;
    private int HasWxAccount;
    private int HasTelAccount;
    private String UserAssets;
    private UserAssetsBean UserAssetsModel;
}
