/*
 * Adapts the HTTP library's string callback to IResponseCallback. The raw body is read as a string
 * and parsed once as BaseResponse, only to read its message for a toast, and the body is then
 * passed unchanged to success. Network failures and parse failures both show the server-error
 * toast and go to error. before and after are forwarded around each request.
 */
package com.sky.good.bean.response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.sky.good.R;
import com.sky.good.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DefaultStringCallback extends StringCallback{

    private String TAG = DefaultStringCallback.class.getSimpleName();
    private Context _context;
    /**
     * A raw type, so success receives the body String whatever type argument the caller declared.
     */
    private IResponseCallback callback;
    public DefaultStringCallback(Context context, IResponseCallback callback) {
        this.callback = callback;
        this._context = context;
    }
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        ToastUtil.showToast(_context, R.string.str_server_error);
        if(callback!=null) {
            callback.error(e);
        }
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        if(callback!=null){
            callback.before(request);
        }

    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        if(callback!=null){
            callback.after();
        }

    }

    @Override
    public void onResponse(String response, int id) {
        try {
            // Status is not checked here, so any parsable body reaches success. A body that is not
            // valid JSON jumps to the catch below before the log line runs, so such bodies are
            // never logged.
            BaseResponse baseRes = JSON.parseObject(response, BaseResponse.class);
            Log.d(TAG, "onResponse: "+response);
            if (!TextUtils.isEmpty(baseRes.getMsg())&&!baseRes.getMsg().contains("抓取请访问")) {
                ToastUtil.showToast(_context, baseRes.getMsg());
            }
            if(callback!=null){
                callback.success(response);
            }
        }catch (Exception ex){
            ToastUtil.showToast(_context, R.string.str_server_error);
            if(callback!=null) {
                callback.error(ex);
            }
        }
    }
}
