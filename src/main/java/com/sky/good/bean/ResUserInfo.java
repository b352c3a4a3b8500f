/*
 * Binds BaseLoginResponse's type argument to UserInfoBean and declares nothing else.
 */
package com.sky.good.bean;

import com.sky.good.bean.response.BaseLoginResponse;

public class ResUserInfo extends BaseLoginResponse<UserInfoBean> {
}
