/*
 * OkHttp interceptor that signs every request passing through it. It appends a seconds timestamp
 * as st and a signature as c, computed by ServiceUrlUtil.generateAppSign from the original URL and
 * that timestamp, then sends the rebuilt request down the chain.
 */
package com.sky.good.utils;

import android.util.Log;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptord implements Interceptor {
    private static final String TAG = "SignInterceptord";
    private ServiceUrlUtil _urlUtil;

    public SignInterceptord(ServiceUrlUtil _urlUtil) {
        this._urlUtil = _urlUtil;
    }

    /**
     * Logs the unsigned URL, then proceeds with a signed copy. The original Request object is left
     * as it was.
     */
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        Log.e(TAG, "intercept: old url : " + originalRequest.url().toString());
        Request signedRequest = addSignParam(originalRequest);
        return chain.proceed(signedRequest);
    }

    // Adds the timestamp "st" (seconds) and the signature "c" as query parameters.
    private Request addSignParam(Request oldRequest) {
        // Formatted with no grouping and up to six decimals, with a point in every locale, e.g.
        // 1700000000123 ms becomes "1700000000.123".
        double timeNow = System.currentTimeMillis() / 1000.0;

        NumberFormat numberFormat  = NumberFormat.getInstance(Locale.US);
        numberFormat.setGroupingUsed(false);
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMaximumFractionDigits(6);

        // The signature covers the URL before st and c are added. Both formats come from the same
        // double, so the signed timestamp equals the one sent.
        String sign = _urlUtil.generateAppSign(oldRequest.url().toString(), numberFormat.format(timeNow));
        HttpUrl.Builder httpBuilder = oldRequest.url().newBuilder()
                .setEncodedQueryParameter("st", numberFormat.format(timeNow))
                .setEncodedQueryParameter("c", sign);

        // Method and body carry over, and only the URL changes. setEncodedQueryParameter replaces
        // any existing st or c values instead of adding duplicates.
        return oldRequest.newBuilder()
                .method(oldRequest.method(), oldRequest.body())
                .url(httpBuilder.build())
                .build();
    }
}
