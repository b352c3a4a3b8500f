/*
 * Carries the login reply on top of BaseResponse's status and message: access token and its
 * lifetime fields, phone, user id, registration flag and redirect targets. The callbacks compare
 * an ErrorCode against ERRORCODE_NOLOGIN to decide when to log the user out and open the login
 * screen.
 */
package com.sky.good.bean;

import com.sky.good.bean.response.BaseResponse;

public class ResLogin extends BaseResponse<Object> {
	
	/**
	 * 0x11 is 17 in decimal, the value that NeedLoginCallback and SimpleLoginCallback test
	 * getErrorCode against.
	 */
	public static final int ERRORCODE_NOLOGIN = 0x11;
	
	/**
	 * A public string key constant for other classes to use; this bean never reads it.
	 */
	public static final String SPKEY_LOGINUSER = "gc_loginuser";
	private static final long serialVersionUID = 1764518828874261195L;
	
	private String AccessToken;
	/**
	 * ErrorCode is declared here because ResLogin extends BaseResponse directly, not
	 * BaseLoginResponse.
	 */
	private int ErrorCode;//17未登陆
	private String SmsSalt;//salt
	private String Tel; //电话
	private String UserUniqueId;//登录后的unique
	private long ServerExpiresTime;//token 到期时间
	private int ExpiresIn;//token 有效时间
	private String RedirectUrl;
	private int IsRegister;		//是否注册
	private String RedirectVC;
	private String OpenId;
	
	public String getRedirectVC() {
		return RedirectVC;
	}
	public void setRedirectVC(String redirectVC) {
		RedirectVC = redirectVC;
	}
	public int getIsRegister() {
		return IsRegister;
	}
	public void setIsRegister(int isRegister) {
		IsRegister = isRegister;
	}
	public String getRedirectUrl() {
		return RedirectUrl;
	}
	public void setRedirectUrl(String redirectUrl) {
		RedirectUrl = redirectUrl;
	}
	public String getAccessToken() {
		return AccessToken;
	}
	public void setAccessToken(String accessToken) {
		AccessToken = accessToken;
	}
	public int getErrorCode() {
		return ErrorCode;
	}
	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}
	public String getSmsSalt() {
		return SmsSalt;
	}
	public void setSmsSalt(String smsSalt) {
		SmsSalt = smsSalt;
	}
	public String getTel() {
		return Tel;
	}
	public void setTel(String tel) {
		Tel = tel;
	}
	public String getUserUniqueId() {
		return UserUniqueId;
	}
	public void setUserUniqueId(String userUniqueId) {
		UserUniqueId = userUniqueId;
	}
	public long getServerExpiresTime() {
		return ServerExpiresTime;
	}
	public void setServerExpiresTime(long serverExpiresTime) {
		ServerExpiresTime = serverExpiresTime;
	}
	public int getExpiresIn() {
		return ExpiresIn;
	}
	public void setExpiresIn(int expiresIn) {
		ExpiresIn = expiresIn;
	}
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		OpenId = openId;
	}
	
	
	
	
	

}
