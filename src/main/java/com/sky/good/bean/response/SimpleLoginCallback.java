/*
 * Works like NeedLoginCallback but parses the body straight into a caller-chosen BaseLoginResponse
 * subclass T and hands T to the package-level IResponseCallback. ErrorCode 0x11 (17) logs out and
 * opens the login screen without calling the callback. Any other reply shows its message as a
 * toast, unless the message is empty or contains 抓取请访问, and then goes to success whatever its
 * Status. Network and parse failures are logged, shown as a toast and passed to error.
 */
package com.sky.good.bean.response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.sky.good.R;
import com.sky.good.bean.ResLogin;
import com.sky.good.utils.LoginUtil;
import com.sky.good.utils.ToastUtil;
import com.sky.good.view.LoadingDialog;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class SimpleLoginCallback<T extends BaseLoginResponse> extends Callback<T> {
    private final String TAG = SimpleLoginCallback.class.getSimpleName();

    private Context _context;
    private IResponseCallback<T> callback;
    private LoginUtil _login;
    /**
     * The concrete response class, for example ResUserInfo.class; its getErrorCode is what
     * onResponse tests.
     */
    private Class<T> clazz;

    public SimpleLoginCallback(Context context, LoginUtil login, IResponseCallback<T> callback, Class<T> clazz) {
        this._context = context;
        this._login = login;
        this.callback = callback;
        this.clazz = clazz;
    }

    public IResponseCallback<T> getCallback() {
        return callback;
    }

    public void setCallback(IResponseCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Returns null here, so the dialog steps in onBefore, onAfter and onError do nothing unless a
     * subclass overrides this to return a LoadingDialog.
     */
    public LoadingDialog getLoading() {
        return null;
    }

    @Override
    public T parseNetworkResponse(Response response, int id)
            throws Exception {
        // clazz supplies the runtime type lost to erasure.
        return JSON.parseObject(response.body().string(), clazz);
    }


    @Override
    public void onError(Call call, Exception e, int id) {
        LoadingDialog _loading = getLoading();
        if (_loading != null) {
            _loading.cancel();
        }
        Log.e(TAG, "onError: ", e);
        ToastUtil.showToast(_context, R.string.str_server_error);
        if (callback != null) {
            callback.error(e);
        }
    }

    @Override
    public void onResponse(T response, int id) {
        // Logs the object's toString, so what is printed depends on whether T overrides it.
        Log.d(TAG, "onResponse: " + response);
        // The raw bound BaseLoginResponse gives getErrorCode, and through BaseResponse getStatus
        // and getMsg, without casts.
        if (response.getErrorCode() == ResLogin.ERRORCODE_NOLOGIN) {
            //未登陆时销毁登陆信息并跳转登录页
            _login.logout();
            _login.ShowLoginActivity();
        } else {
            if (response.getStatus() != 1) {
                // Empty and 抓取请访问 messages are dropped silently here, not replaced by the server
                // error text.
                if (!TextUtils.isEmpty(response.getMsg()) && !response.getMsg().contains("抓取请访问")) {
                    ToastUtil.showToast(_context, response.getMsg());
                }
                // Unlike NeedLoginCallback, a failed Status still reaches success, so callers must
                // check getStatus themselves.
                if (callback != null) {
                    callback.success(response);
                }
            } else {
                if (!TextUtils.isEmpty(response.getMsg()) && !response.getMsg().contains("抓取请访问")) {
                    ToastUtil.showToast(_context, response.getMsg());
                }
                if (callback != null) {
                    callback.success(response);
                }
            }

        }
    }

    @Override
    public void onBefore(Request request, int id) {

        super.onBefore(request, id);
        LoadingDialog _loading = getLoading();
        if (_loading != null) {
            _loading.show();
        }
    }

    @Override
    public void onAfter(int id) {

        super.onAfter(id);
        LoadingDialog _loading = getLoading();
        if (_loading != null && _loading.isShowing()) {
            _loading.cancel();
        }
    }
}
