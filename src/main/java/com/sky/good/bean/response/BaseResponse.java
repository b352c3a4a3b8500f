/*
 * The generic serializable reply envelope; each subclass picks the type of Data, for example
 * BaseListResponse fixes it to Object.
 */
package com.sky.good.bean.response;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 通用回包 {Status, Msg, Data}，Status 为 1 表示成功
 */
@Getter
@Setter
public class BaseResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private int Status;
    private String Msg;
    private T Data;
}
