/*
 * Adds to BaseResponse the ErrorCode that the login callbacks compare with 0x11 (17).
 */
package com.sky.good.bean.response;

public class BaseLoginResponse<T> extends BaseResponse<T> {

	private static final long serialVersionUID = 4613246649008789845L;
	
	private int ErrorCode;//17未登陆

	public int getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}
	

}
