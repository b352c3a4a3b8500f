// Stands in for Baichuan's AlibcLoginCallback: the Taobao sign-in callbacks.
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int code, String openId, String nick);

    void onFailure(int code, String msg);
}
