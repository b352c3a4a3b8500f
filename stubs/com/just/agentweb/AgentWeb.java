// Stands in for AgentWeb: puts a framework WebView (with a thin progress line) in the parent and loads the URL.
package com.just.agentweb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {
    private final WebView mWebView;

    private AgentWeb(WebView webView) {
        mWebView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        mWebView.loadUrl(url);
        return this;
    }

    public static class Builder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mIndicator;
        private IAgentWebSettings mSettings;
        private WebViewClient mWebViewClient;

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            mParent = parent;
            mLayoutParams = lp;
            return this;
        }

        public Builder useDefaultIndicator() {
            mIndicator = true;
            return this;
        }

        public Builder setAgentWebWebSettings(IAgentWebSettings settings) {
            mSettings = settings;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            mWebViewClient = client;
            return this;
        }

        /**
         * In this stub createAgentWeb returns the AgentWeb itself, with the WebView already placed
         * and set up, so ready() changes nothing; the library's createAgentWeb returns a
         * PreAgentWeb, and its ready() is the step that readies the instance before go.
         */
        public AgentWeb createAgentWeb() {
            FrameLayout box = new FrameLayout(mActivity);
            WebView webView = new WebView(mActivity);
            box.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mIndicator) {
                final ProgressBar bar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
                box.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (3 * mActivity.getResources().getDisplayMetrics().density)));
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        bar.setProgress(progress);
                        bar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
                    }
                });
            }
            mParent.addView(box, mLayoutParams);
            AgentWeb agentWeb = new AgentWeb(webView);
            if (mSettings != null) mSettings.toSetting(webView);
            if (mSettings instanceof AbsAgentWebSettings) ((AbsAgentWebSettings) mSettings).bindAgentWebSupport(agentWeb);
            if (mWebViewClient != null) webView.setWebViewClient(mWebViewClient);
            return agentWeb;
        }
    }
}
