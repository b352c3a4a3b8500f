// Stands in for okhttputils' LoggerInterceptor: logs each request and its response status.
package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggerInterceptor implements Interceptor {
    private final String mTag;

    public LoggerInterceptor(String tag) {
        mTag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(mTag, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // Only the status line is logged; okhttputils can also log headers and text bodies.
        Log.d(mTag, response.code() + " " + response.message() + " " + request.url());
        return response;
    }
}
