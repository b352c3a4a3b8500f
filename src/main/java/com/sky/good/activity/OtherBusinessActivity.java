/*
 * Shows the page named by the "url" intent extra in an in-app WebView, with a top close link and a
 * bottom bar for back, forward, refresh or stop, and opening in an outside browser. onCreate binds
 * the views and click handlers, then initWebView sets up the WebView and starts the first load. A
 * chrome client drives the top progress bar, and a view client tracks load state. The fields
 * isLoading, urlState and lastErrorUrl are written by the view-client callbacks and read by
 * onClick and onPageFinished, so the bar's behaviour follows the latest callback. onResume and
 * onPause set and clear the application's topActivity reference.
 */
package com.sky.good.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sky.good.PriceApplication;
import com.sky.good.R;
import com.sky.good.baseactivity.BaseAppCompatActivity;
import com.umeng.message.PushAgent;

public class OtherBusinessActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private WebView webview; //WebView对象
    private String firstUrl = null; //初始URL
    private TextView topClose = null;
    private ProgressBar topProgress = null; //顶部进度提示条
    private ImageButton bottomGoback = null; //后退
    private ImageButton bottomGoforward = null; //前进
    private ImageButton bottomRefresh = null; //刷新
    private ImageButton bottomGoBrowser = null; //打开浏览器
    private View errorView;
    private Button errorRefresh;
    private PriceApplication mApp;

    private String lastErrorUrl = null; //错误页面的URL
    private boolean isLoading = false; //是否正在加载
    private boolean isClear = false; //是否清除过历史记录
    /**
     * Read only in onPageFinished, where -1 forces the back and forward buttons off.
     */
    private int urlState = 0; //记录当前加载网页的状态，0、加载中状态；1、加载完成状态；-1加载失败状态
    /**
     * Empty until the end of onCreate, when it becomes the package name; it is used as the log tag
     * for navigation and page-finish messages.
     */
    private String tag = "";

    @Override
    public void onClick(View view) {
        // Each handled id maps to one bar action, and any other id is ignored.
        switch (view.getId()){
            case R.id.acob_txt_close:
                //顶部关闭
                onBackPressed();
                break;
            case R.id.acob_imgbtn_goback:
                //底部后退
                if(webview.canGoBack()){
                    webview.goBack();
                    topClose.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.acob_imgbtn_goforward:
                //底部前进
                webview.goForward();
                break;
            case R.id.acob_imgbtn_refresh:
                //底部刷新
                if(isLoading){
                    webview.stopLoading();
                }
                else {
                    webview.reload();
                }
                break;
            case R.id.acob_imgbtn_browser:
                //底部打开浏览器
                try{
                    // Opens firstUrl, the first page, not the page now shown; any exception from
                    // building or starting the intent is only logged.
                    Intent it = new Intent("android.intent.action.VIEW", Uri.parse(firstUrl));//定义并实例化一个启动用途 Intent类型的变量，action属性设置为"android.intent.action.VIEW",
                    // 并在 Data属性中创建一个URL对象, 这样实际上就告诉系统Android要使用可以显示该URL的程序打开该URL资源, 一般情况下是浏览器程序.
                    startActivity(it);//为变量所属的ACTIVITY调用 startActivity方法,
                }catch(Exception e){
                    Log.e( "OpenView" , e.toString());
                }
                break;
            // The retry button and the error view itself both reload lastErrorUrl; onPageStarted
            // then hides the error view again.
            case R.id.ev_btn_refresh:
            case R.id.in_errorview:
                //错误页面刷新
                webview.loadUrl(lastErrorUrl);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherbusienss);
        PushAgent.getInstance(this).onAppStart();

        //获取初始URL
        firstUrl = getIntent().getStringExtra("url");
        //获取当前各个按钮
        webview = findViewById(R.id.acob_webview);
        topClose = findViewById(R.id.acob_txt_close);
        topProgress = findViewById(R.id.acob_pro_loading);
        bottomGoback = findViewById(R.id.acob_imgbtn_goback);
        bottomGoforward = findViewById(R.id.acob_imgbtn_goforward);
        bottomRefresh = findViewById(R.id.acob_imgbtn_refresh);
        bottomGoBrowser = findViewById(R.id.acob_imgbtn_browser);
        //添加按钮监听
        topClose.setOnClickListener(this);
        bottomGoback.setOnClickListener(this);
        bottomGoforward.setOnClickListener(this);
        bottomRefresh.setOnClickListener(this);
        bottomGoBrowser.setOnClickListener(this);
        //错误提示界面
        errorView = findViewById(R.id.in_errorview);
        errorRefresh = findViewById(R.id.ev_btn_refresh);
        errorView.setOnClickListener(this);
        errorRefresh.setOnClickListener(this);

        mApp=PriceApplication.getApplication();

        // Must run after the views are bound, since its callbacks use topProgress, errorView and
        // the bar buttons.
        initWebView();
        tag =getPackageName();
    }

    /**
     * 初始化WebView
     */
    private void initWebView(){
        // Extends the WebView's default user agent string rather than replacing it.
        String userAgent = webview.getSettings().getUserAgentString();
        userAgent = userAgent + urlUtil.getUserAgentParams();
        webview.getSettings().setUserAgentString(userAgent);
        //设置WebView属性，能够执行Javascript脚本
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(false);
        // Wide viewport with overview mode loads desktop-width pages zoomed out to fit the screen;
        // zoom stays possible, but without on-screen zoom controls.
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //设置进度提示条
                topProgress.setMax(100);
                // At 100 the bar hides, and any lower value shows it again: 100 hides it, and the
                // next page's 10 brings it back at 10.
                if(newProgress >= 100){
                    topProgress.setProgress(100);
                    topProgress.setVisibility(View.INVISIBLE);
                }else{
                    if(topProgress.getVisibility() == View.INVISIBLE){
                        topProgress.setVisibility(View.VISIBLE);
                    }
                    topProgress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        //添加webview Client
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //阻止指定的点击事件
                WebView.HitTestResult hr = view.getHitTestResult();
                // With no hit-test result, for example a navigation not started by a tap,
                // returning false lets the WebView load the URL itself.
                if(hr == null || hr.getType() == WebView.HitTestResult.UNKNOWN_TYPE){
                    return false;
                }

                // http, https and root-relative URLs are loaded in this same WebView; any other
                // scheme is swallowed by returning true without loading it.
                if(url.startsWith("http://")
                        ||url.startsWith("https://")||
                        url.startsWith("/")){
                    view.loadUrl(url);
                    Log.d(tag, "shouldOverrideUrlLoading: "+url);
                    return true;
                }else
                    return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("OtherBusinessActivity","onPageStarted: "+url);
                //页面开始加载，
                urlState = 0;
                //显示webview，隐藏错误页面
                if(errorView.getVisibility() == View.VISIBLE) {
                    // A new load hides the error view and shows the WebView again, so a retry from
                    // the error page restores the normal display.
                    errorView.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                }
                // Switches the refresh button to its stop icon and behaviour until onPageFinished.
                isLoading = true;
                //更改按钮为刷新及停止加载
                bottomRefresh.setImageResource(R.drawable.browser_stop_active);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(tag, "onPageFinished: "+url);
                //页面加载完成，
                if(!"".equals(url) && !"about:blank".equals(url) && urlState != -1) {
                    // The history buttons follow the WebView's history only for real pages; an
                    // empty URL, about:blank (loaded after an error) or a failed load leaves both
                    // off.
                    bottomGoback.setEnabled(view.canGoBack());
                    bottomGoforward.setEnabled(view.canGoForward());
                }
                else {
                    bottomGoback.setEnabled(false);
                    bottomGoforward.setEnabled(false);
                }
                // Every finish marks the load complete and idle, so the refresh icon and reload
                // behaviour return.
                urlState = 1;
                isLoading = false;
                //更改按钮为刷新
                bottomRefresh.setImageResource(R.drawable.browser_refresh_normal);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //加载错误
                urlState = -1;
                // Saves the failing URL for the error view's retry; loading about:blank replaces
                // the WebView's own error page.
                lastErrorUrl = failingUrl;
                view.loadUrl("about:blank");
                Log.d("DetailActivity", "onReceivedError: ");
                // Only an error arriving while the error view is hidden switches the views; later
                // errors just update lastErrorUrl.
                if(errorView.getVisibility() == View.GONE) {
                    bottomGoback.setEnabled(false);
                    bottomGoforward.setEnabled(false);
                    errorView.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // Back and forward start off, and onPageFinished enables them from the WebView history.
        webview.loadUrl(firstUrl);
        //刚开始后退和前进均不可用
        bottomGoback.setEnabled(false);
        bottomGoforward.setEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause and set on resume, so topActivity points here only while this screen is
        // in the foreground.
        mApp.topActivity =null;

    }

    @Override
    protected void onResume() {
        super.onResume();
        mApp.topActivity =this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //设置finish动画
        overridePendingTransition(0,R.anim.base_slide_right_out);
    }
}
