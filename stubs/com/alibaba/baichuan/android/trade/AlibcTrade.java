// Stands in for Baichuan's AlibcTrade: no Taobao; logs the page it was asked to open and reports it opened.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

/**
 * Unlike the Baichuan SDK, which shows the page in the given WebView or the Taobao app, this
 * ignores the activity, WebView, both clients and track params, and never calls onFailure.
 */
public class AlibcTrade {
    public static void openByBizCode(Activity activity, AlibcDetailPage page, WebView webView, WebViewClient webViewClient,
                                     WebChromeClient webChromeClient, String bizCode, AlibcShowParams showParams,
                                     AlibcTaokeParams taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
        open(bizCode + " " + page, showParams, taokeParams, callback);
    }

    public static void openByUrl(Activity activity, String identity, String url, WebView webView, WebViewClient webViewClient,
                                 WebChromeClient webChromeClient, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                 Map<String, String> trackParams, AlibcTradeCallback callback) {
        open(url, showParams, taokeParams, callback);
    }

    private static void open(String page, AlibcShowParams showParams, AlibcTaokeParams taokeParams, AlibcTradeCallback callback) {
        Log.i("AlibcTrade", "open " + page + " (" + showParams + "; " + taokeParams + ")");
        callback.onTradeSuccess(new AlibcTradeResult(page));
    }
}
