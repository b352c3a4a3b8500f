// Stands in for Baichuan's AlibcLogin: no Taobao; sign-in succeeds with a plain session, logout clears it.
package com.alibaba.baichuan.trade.biz.login;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private boolean mLogin;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return mLogin;
    }

    public void showLogin(AlibcLoginCallback callback) {
        mLogin = true;
        callback.onSuccess(0, "test-openid", "淘宝用户");
    }

    public void logout(AlibcLoginCallback callback) {
        mLogin = false;
        callback.onSuccess(0, null, null);
    }
}
