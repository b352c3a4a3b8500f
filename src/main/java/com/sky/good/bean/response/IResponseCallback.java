/*
 * Hooks for a request: success, error, before and after.
 */
package com.sky.good.bean.response;

import okhttp3.Request;

public interface IResponseCallback<T>{
    void success(T res);
    void before(Request request);
    void after();
    void error(Exception e);
}
