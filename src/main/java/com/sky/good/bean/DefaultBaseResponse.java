package com.sky.good.bean;

/**
 * 默认响应信息
 */
public class DefaultBaseResponse extends BaseResponse<Object> {
}
