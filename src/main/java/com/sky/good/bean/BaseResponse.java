package com.sky.good.bean;

/**
 * The same envelope as {@link com.sky.good.bean.response.BaseResponse}, for the copies in this package.
 */
public class BaseResponse<T> extends com.sky.good.bean.response.BaseResponse<T> {
}
