/*
 * Shows a web page from the url extra in an AgentWeb view that fills the container layout, with a
 * toolbar title taken from the title extra. A title containing % is URL-decoded, and the raw text
 * is kept if decoding throws; with no title extra, the page's own title is set when each page
 * finishes. The user agent gets extra parameters from urlUtil appended. Link navigation passed as
 * a String is routed to ServerRequestManager, whose result decides whether the WebView loads it.
 */
package com.sky.good.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;
import com.sky.good.R;
import com.sky.good.baseactivity.SwipeBackConsumerActivity;
import com.sky.good.utils.ServerRequestManager;
import com.sky.good.utils.StringUtil;

import java.net.URLDecoder;

/**
 * 当前的内置web引擎统一开启本页面
 */
public class GoodccWebBrowserActivity extends SwipeBackConsumerActivity {

    private String TAG=GoodccWebBrowserActivity.class.getSimpleName();
    //线性布局放置AgentWeb容器
    private LinearLayout layContianer;
    private AgentWeb mWeb;
    private ServerRequestManager requestManager;
    private String  title,url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodccwebbrowser);
        layContianer=getView(R.id.lay_wvcontianer);
        requestManager=new ServerRequestManager(this);
        title=getIntent().getStringExtra("title");
        url=getIntent().getStringExtra("url");
        initToolbar();
        if(!StringUtil.isEmpty(title)){

            if(title.contains("%")){
                try {
                    title= URLDecoder.decode(title,"UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setToolbarTitle(title);
        }
        // The web view is built last, after the title is settled, because onPageFinished checks
        // whether title is empty.
        initWebView();
    }

    /**
     * 初始化浏览器功能组件
     */
    void initWebView(){

        // toSetting runs the default setup first, then appends the app's parameters to the
        // existing user agent, separated by a space.
        AbsAgentWebSettings settings=new AbsAgentWebSettings() {
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {

            }

            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                super.toSetting(webView);
                getWebSettings().setUserAgentString(getWebSettings().getUserAgentString()+" "+urlUtil.getUserAgentParams());
                return this;
            }
        };
        mWeb=AgentWeb.with(this)
                .setAgentWebParent(layContianer,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setAgentWebWebSettings(settings)
                .setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.d(TAG, "shouldOverrideUrlLoading: "+url);
                        // Returning true stops the WebView from loading the url, so the page loads
                        // it only when OpenThirdPlatformUrl returns false.
                        return requestManager.OpenThirdPlatformUrl(url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        Log.d(TAG, "shouldOverrideUrlLoading: this is WebResourceRequest "+request);
                        // Deferring to super lets the framework's default pass the request's url
                        // to the String overload above.
                        return super.shouldOverrideUrlLoading(view, request);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Updates the title after every finished page, but only when no title
                        // extra was given.
                        if(TextUtils.isEmpty(title))
                            setToolbarTitle(view.getTitle());
                    }
                })


                .createAgentWeb()
                .ready()
                .go(url);





    }

}
