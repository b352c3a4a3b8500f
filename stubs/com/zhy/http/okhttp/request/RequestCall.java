// Stands in for okhttputils' RequestCall: one built request, run async through OkHttpUtils or sync.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request mRequest;

    public RequestCall(Request request) {
        mRequest = request;
    }

    public Response execute() throws IOException {
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(mRequest).execute();
    }

    @SuppressWarnings("unchecked")
    public void execute(Callback callback) {
        OkHttpUtils.getInstance().execute(mRequest, 0, callback);
    }
}
