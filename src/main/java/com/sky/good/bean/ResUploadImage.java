/*
 * Binds BaseLoginResponse's type argument to UploadImageBean and adds no members.
 */
package com.sky.good.bean;

import com.sky.good.bean.response.BaseLoginResponse;

public class ResUploadImage extends BaseLoginResponse<UploadImageBean> {
	
}
