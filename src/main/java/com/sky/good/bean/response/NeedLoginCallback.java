/*
 * Turns a response body into BaseLoginResponse<T> and routes it. ErrorCode 0x11 (17) logs the user
 * out and opens the login screen. A Status other than 1 only shows a toast, and Status 1 shows any
 * message and passes the whole response to success. An optional LoadingDialog, set through
 * setLoading, is shown before the request and cancelled afterwards or on error.
 */
package com.sky.good.bean.response;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.sky.good.R;
import com.sky.good.bean.ResLogin;
import com.sky.good.utils.LoginUtil;
import com.sky.good.utils.ToastUtil;
import com.sky.good.view.LoadingDialog;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class NeedLoginCallback<T> extends Callback<BaseLoginResponse<T>> {

    private Context _context;
    private IResponseCallback<T> callback;
    private LoginUtil _login;
    /**
     * Supplies the runtime class of T, lost to erasure, so the TypeReference in
     * parseNetworkResponse can build BaseLoginResponse<T> with a concrete type argument.
     */
    private Class<T> clazz;
    private LoadingDialog _loading;

    public NeedLoginCallback(Context context, LoginUtil login, IResponseCallback<T> callback, Class<T> clazz) {
        this._context = context;
        this._login = login;
        this.callback = callback;
        this.clazz = clazz;
    }
    @Override
    public BaseLoginResponse<T> parseNetworkResponse(Response response, int id)
            throws Exception {
        return JSON.parseObject(response.body().string(),
                new TypeReference<BaseLoginResponse<T>>(clazz) {});
    }


    @Override
    public void onError(Call call, Exception e, int id) {
        if(_loading != null){
            _loading.cancel();
        }
        // Every transport or parse failure gives the same generic toast, whatever the exception.
        ToastUtil.showToast(_context, R.string.str_server_error);
        if(callback!=null) {
            callback.error(e);
        }
    }

    @Override
    public void onResponse(BaseLoginResponse<T> response, int id) {
        // The not-logged-in check comes before the Status check. In that case neither success nor
        // error is called, and _login must be a non-null LoginUtil.
        if(response.getErrorCode() == ResLogin.ERRORCODE_NOLOGIN){
            //未登陆时销毁登陆信息并跳转登录页
            _login.logout();
            _login.ShowLoginActivity();
        }else {
            if(response.getStatus() != 1){
                // A failed Status never reaches callback; an empty or 抓取请访问 message is replaced
                // by the generic server error.
                if(TextUtils.isEmpty(response.getMsg()) || response.getMsg().contains("抓取请访问")){
                    ToastUtil.showToast(_context, R.string.str_server_error);
                }else{
                    ToastUtil.showToast(_context, response.getMsg());
                }
            }else{
                if (!TextUtils.isEmpty(response.getMsg()) && !response.getMsg().contains("抓取请访问")) {
                    ToastUtil.showToast(_context, response.getMsg());
                }
                if(callback!=null){
                    callback.success(response);
                }
            }

        }
    }


    @Override
    public void onBefore(Request request, int id) {

        super.onBefore(request, id);
        if (_loading != null) {
            _loading.show();
        }
    }

    @Override
    public void onAfter(int id) {

        super.onAfter(id);
        // isShowing guards the cancel, so a dialog that was already dismissed, for instance by
        // onError, is left alone.
        if (_loading != null && _loading.isShowing()) {
            _loading.cancel();
        }
    }

    public IResponseCallback<T> getCallback() {
        return callback;
    }

    public void setCallback(IResponseCallback<T> callback) {
        this.callback = callback;
    }

    public LoadingDialog getLoading() {
        return _loading;
    }

    public void setLoading(LoadingDialog loading) {
        this._loading = loading;
    }

    /**
     * Inside this class this interface shadows the package-level IResponseCallback, so the
     * callback field uses it: success gets the full BaseLoginResponse<T>, and there are no before
     * or after hooks.
     */
    public interface IResponseCallback<T>{
        void success(BaseLoginResponse<T> res);
        void error(Exception e);
    }
}
