/*
 * Reply bean for the login-code step that adds ErrorCode, VerificationCodeKey and SendCodeWaitSec
 * to BaseResponse's fields; the int fields read 0 until set.
 */
package com.sky.good.bean;

import com.sky.good.bean.response.BaseResponse;

public class ResLoginCode extends BaseResponse<Object> {

	private static final long serialVersionUID = 621414843132859961L;
	/**
	 * Declared here because the class extends BaseResponse directly, not BaseLoginResponse.
	 */
	private int ErrorCode;
	private String VerificationCodeKey;
	private int SendCodeWaitSec;
	public int getErrorCode() {
		return ErrorCode;
	}
	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}
	public String getVerificationCodeKey() {
		return VerificationCodeKey;
	}
	public void setVerificationCodeKey(String verificationCodeKey) {
		VerificationCodeKey = verificationCodeKey;
	}
	public int getSendCodeWaitSec() {
		return SendCodeWaitSec;
	}
	public void setSendCodeWaitSec(int sendCodeWaitSec) {
		SendCodeWaitSec = sendCodeWaitSec;
	}
	
	
	
}
