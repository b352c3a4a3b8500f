/*
 * Extends the generic BaseResponse with an integer ErrorCode, which is 0 until setErrorCode is
 * called.
 */
package com.sky.good.bean;

/**
 * 登录回包
 */
public class BaseLoginResponse<T> extends BaseResponse<T> {
    private static final long serialVersionUID = 4613246649008789845L;

    private int ErrorCode;

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }
}
