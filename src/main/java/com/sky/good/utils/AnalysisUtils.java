/*
 * Sends fire-and-forget statistics. Each public method passes its own tag to add, which sends a
 * GET to the statistics root url with op=add, the tag, the article id and a url. Failures are only
 * logged, and successful responses are ignored.
 */
package com.sky.good.utils;

import android.util.Log;

import com.sky.good.PriceApplication;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 文章统计：打开详情(load)、点推送(push)、跳转商城(transjs)，发往统计地址，不关心结果
 */
public class AnalysisUtils {
    private static final String TAG = "AnalysisUtils";
    /**
     * A lazily created shared instance; getInstance is synchronized, so concurrent first calls
     * create only one.
     */
    private static AnalysisUtils mInstance;

    public static synchronized AnalysisUtils getInstance() {
        if (mInstance == null) {
            mInstance = new AnalysisUtils();
        }
        return mInstance;
    }

    public void load(int articleId) {
        // A load event has no url, so an empty url parameter is sent.
        add("load", articleId, "");
    }

    public void push(int articleId, String url) {
        add("push", articleId, url);
    }

    public void transJs(int articleId, String url) {
        add("transjs", articleId, url);
    }

    private void add(String tag, int articleId, String url) {
        ServiceUrlUtil urlUtil = ServiceUrlUtil.getInstance(PriceApplication.getApplication());
        urlUtil.createGet(PriceApplication.getApplication())
                .url(urlUtil.getTongjiRootUrl())
                .addParams("op", "add")
                .addParams("tag", tag)
                .addParams("articleId", articleId + "")
                .addParams("url", url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, tag + ": " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });
    }
}
