/*
 * Shows one article: the article bean arrives with the launching intent or is fetched by id, then
 * drives the header (a square or 16:9 image, a GIF, or a video player), the bottom row of template
 * buttons and buy buttons, and an HTML body. The body comes from a template file read on a worker
 * thread, filled from the bean's fields and handed through mHandler to the WebView, because
 * Android views may only be touched on the UI thread. The page talks back by requesting or
 * navigating to a callback URL, which the WebView client reads to open the image viewer, while the
 * activity pushes scroll positions into page script. State such as bean, articleId, canZan,
 * buyUrlMaps and the isPlay/isPause flags is shared by the lifecycle methods, network callbacks,
 * the app bar listener and the video callbacks. initial() must set up views and the button maps
 * before loadTemplate renders anything, and loadTemplate can run again from the error view's
 * refresh.
 */
package com.sky.good.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.sky.good.PriceApplication;
import com.sky.good.R;
import com.sky.good.baseactivity.SwipeBackConsumerActivity;
import com.sky.good.bean.ArticleBean;
import com.sky.good.bean.ArticleBuyButtonBean;
import com.sky.good.bean.ShareBean;
import com.sky.good.bean.config.BottomButton;
import com.sky.good.bean.config.TempletItem;
import com.sky.good.bean.response.BaseResponse;
import com.sky.good.bean.response.DefaultBaseResponse;
import com.sky.good.bean.response.DefaultStringCallback;
import com.sky.good.bean.response.IResponseCallback;
import com.sky.good.dao.GoodccDatabase;
import com.sky.good.utils.ArrayUtil;
import com.sky.good.utils.DensityUtil;
import com.sky.good.utils.DrawableHelper;
import com.sky.good.utils.FileUtil;
import com.sky.good.utils.NetUtil;
import com.sky.good.utils.NotchUtil;
import com.sky.good.utils.ServerRequestManager;
import com.sky.good.utils.StringUtil;
import com.sky.good.utils.ToastUtil;
import com.sky.good.utils.imageloader.ImageLoaderUtil;
import com.sky.good.view.AppBarStateChangeListener;
import com.sky.good.view.FeedbackPopup;
import com.sky.good.view.LineSpacingTextView;
import com.sky.good.view.SharePopupWindow;
import com.sky.good.view.SimpleShareClickListener;
import com.sky.good.view.imagewatcher.ImageWatcherHelper;
import com.sky.good.view.videoplayer.DetailVideoPlayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Implementing View.OnClickListener lets a single onClick serve every tappable view, dispatched by
 * view id. IChangeUICallback lets the video player show or hide the info row as its own controls
 * change.
 */
public class DetailActivity extends SwipeBackConsumerActivity implements View.OnClickListener, DetailVideoPlayer.IChangeUICallback {
    private static final String TAG_DEBUG = DetailActivity.class.getSimpleName() + "Debug";

    private WebView webDetail;
    private View layInfo;
    private TextView tvBusinessName;
    /**
     * These start from the launch intent, and initDataFromBean overwrites most of them from the
     * bean. The share popup, the MainImage template marker and the image viewer all read the
     * values held at the time they run.
     */
    private String detailUrl = null;
    private String shareLink = null;
    private String description = null;
    private String title = null;
    private String imageUrl = null;
    /**
     * Only the exact string "true" has an effect. It lets same-site links open inside the WebView
     * in shouldOverrideUrlLoading.
     */
    private String nextLoading = null;
    private View errorView;
    private Button errorRefresh;
    private String TAG = DetailActivity.class.getSimpleName();
    /**
     * These three maps are keyed by the same button names that the server template sends.
     * initNativeView builds a button only if its name has an id entry, and then reads the icon and
     * text maps with that same name, so a new name must be added to all three maps.
     */
    private Map<String, Integer> buttonMapsDrawableResId = new HashMap<>();
    private Map<String, Integer> buttonMapsTextResId = new HashMap<>();
    private Map<String, Integer> buttonMapsId = new HashMap<>();
    private ServerRequestManager requestManager;
    private boolean isHybird = false;
    private boolean needSync = false;
    // 刘海屏下需要白色状态栏的DisplayStyle
    private HashSet<Integer> needStatusBarDisplayStyle = new HashSet<Integer>() {
        {
            add(11);
            add(13);
            add(1);
        }
    };
    /**
     * Created on the main thread without an explicit Looper, so it runs messages on the UI thread.
     * LoadTemplateRunnable works off-thread and sends MSG_LOADWEBVIEW or MSG_LOADERROR here, so
     * the WebView and the error view are only changed on the UI thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADERROR:
                    loadErrorUI();
                    break;
                case MSG_LOADWEBVIEW:
                    // A null base URL makes the WebView use about:blank as the page's base.
                    // msg.obj carries the fully filled template string.
                    webDetail.loadDataWithBaseURL(null, (String) msg.obj, "text/html", "utf-8", null);
                    Log.d(TAG_DEBUG, "handleMessage: MSG_LOADWEBVIEW");
                    break;
                case MSG_LOADFINISH:
                    // Sent from onPageFinished. After a 50 ms delay the scroll container fades in
                    // with mShowAnimation, from alpha 0.1 to 1 over 300 ms, and the display
                    // metrics are logged.
                    mNestedScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG_DEBUG, "run: webview fade in");
                            mNestedScrollView.setAnimation(mShowAnimation);
                            mNestedScrollView.setVisibility(View.VISIBLE);
                            testScreenDpi();
                        }
                    }, 50);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Set in initDataFromBean from the app-wide zan map. onClick clears it before sending a zan
     * request, so further taps are ignored while the request is in flight. changeZanColor mirrors
     * it into tv_zan's enabled state.
     */
    private boolean canZan;
    /**
     * A value of 0 or less means no id is known yet. loadTemplate tries to derive one from
     * detailUrl and shows the error view if that also fails.
     */
    private int articleId;
    private ArticleBean bean;
    private ShareBean share;
    private List<ArticleBuyButtonBean> buyButtons;
    /**
     * Maps the generated view id of each buy button to its target URL. onClick's default branch
     * looks up taps here, and initNativeView uses the keys to remove the previous buy buttons
     * before it rebuilds them.
     */
    private Map<Integer, String> buyUrlMaps;

    private TempletItem currentTemplet;
    private LinearLayout layBottomActions;
    private RelativeLayout rlayBottomActions;
    private PriceApplication mApp;
    private Animation mShowAnimation;
    private SimpleShareClickListener mShareClickListener;
    private SharePopupWindow sharePopup;
    private CoordinatorLayout mView;
    private NestedScrollView mNestedScrollView;
    private ImageView ivSplit;
    private ImageView ivThumbnail;
    private ImageView ivMainImg;
    private ImageView ivTranslucent;
    private boolean isNotch;
    private ConstraintLayout collapseToolbarContent;
    private AppBarLayout mAppBar;
    private TextView tvCreateTime;
    private FeedbackPopup mFeedbackPopup;
    private ImageView ivBack;
    private ImageView imgShare;
    /**
     * Incremented once per fetch in loadTemplate and never reset. Calls are allowed while the
     * count is 0 through 5, so at most six fetches are sent; after that, every call only shows the
     * error view.
     */
    private int tryRequestCount;

    private AppCompatTextView tv_zan;
    private AppCompatTextView tv_comment;
    private DetailVideoPlayer mVideoPlayer;
    /**
     * Set to true once the player reports it is prepared. onDestroy releases the player only if
     * this flag is set, and onConfigurationChanged and the app bar listener act only while it is
     * true.
     */
    private boolean isPlay;
    /**
     * Records pauses made by onPause or by collapsing the app bar. The app bar listener resumes
     * playback only while this flag is set.
     */
    private boolean isPause;
    /**
     * Makes the stored mute preference apply only on the first onPrepared. Later prepares keep
     * whatever mute state the fullscreen and volume callbacks left behind.
     */
    private boolean isInitVideo;
    private OrientationUtils orientationUtils;
    //记录webview是否加载完成，才能执行js脚本
    private boolean isReady;
    /**
     * Built by initImageWatcher. Position 0 holds the header image URL, followed by each non-empty
     * content image URL in order.
     */
    private List<Uri> mUrlList;
    /**
     * Maps each mUrlList position to the view the viewer animates from: ivMainImg for position 0
     * and the invisible ivTranslucent for every content image. onClick repoints position 0 at the
     * header view that was tapped.
     */
    private SparseArray<ImageView> mImageArray;
    private ImageWatcherHelper mWatcher;
    private ImageView videoCover;
    /**
     * Screen height in pixels, captured in setLayoutParams. It stays 0 until a bean has been
     * rendered, and it is passed to page script on each downward scroll.
     */
    private int wHeight = 0;
    private int wWidth = 0;
    private static final int MSG_LOADWEBVIEW = 1;
    private static final int MSG_LOADERROR = -1;
    private static final int MSG_LOADFINISH = 2;
    private static final int MAX_REQUESTCOUNT = 5;
    /**
     * Header shapes used by setLayoutParams. MAINIMG_SQUARE makes the header as tall as the screen
     * is wide, and MAINIMG_RECTANGLE_16_9 makes it width*9/16 tall.
     */
    private static final int MAINIMG_SQUARE = 1;
    private static final int MAINIMG_RECTANGLE_16_9 = 2;
    /**
     * Read once in initWebViewSetting. Scroll offsets are divided by this value before they are
     * passed to page script.
     */
    private float mScale = 1;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_video);
        PushAgent.getInstance(this).onAppStart();
        mApp = PriceApplication.getApplication();
        initial();
    }

    /**
     * The order of these calls matters. initView must find the views, and initIntentBundle must
     * fill bean and the button maps, before loadTemplate renders. initNotchAndNavigationButton
     * reads only the bean from the intent, so a bean fetched later does not change the status bar.
     * setArticleId sees the id that loadTemplate set synchronously; a fetched bean updates
     * articleId only afterwards.
     */
    void initial() {
        requestManager = new ServerRequestManager(this);
        mShowAnimation = new AlphaAnimation(0.1f, 1.0f);
        mShowAnimation.setDuration(300);
        initView();
        initIntentBundle();
        initNotchAndNavigationButton();
        loadTemplate();
        //手动传递addAnaylisis参数
        requestManager.setArticleId(articleId);
        mAnalysis.load(articleId);
    }

    /**
     * Reads the launch extras. The key "tagerUrl" supplies shareLink. A "detailObj" bean that
     * already carries replace keys lets loadTemplate render without any network request.
     */
    void initIntentBundle() {
        detailUrl = getIntent().getStringExtra("detailUrl");
        shareLink = getIntent().getStringExtra("tagerUrl");
        title = getIntent().getStringExtra("title");
        imageUrl = getIntent().getStringExtra("image");
        description = getIntent().getStringExtra("description");
        nextLoading = getIntent().getStringExtra("nextLoading");
        articleId = getIntent().getIntExtra("articleId", 0);
        bean = (ArticleBean) getIntent().getSerializableExtra("detailObj");

        // These keys are the button names used by the server template's bottom bar. Entries in the
        // three maps must stay in step, because initNativeView unboxes the drawable and text ids
        // with no null check.
        buttonMapsDrawableResId.put("tucao", R.drawable.ic_action_feedback);
        buttonMapsDrawableResId.put("zan", R.drawable.ic_action_zan);
        buttonMapsDrawableResId.put("fenxiang", R.drawable.ic_action_share);
        buttonMapsDrawableResId.put("pinglun", R.drawable.ic_action_comment);

        buttonMapsTextResId.put("tucao", R.string.str_detail_bottom_feedback);
        buttonMapsTextResId.put("zan", R.string.str_detail_bottom_zan);
        buttonMapsTextResId.put("fenxiang", R.string.str_detail_bottom_share);
        buttonMapsTextResId.put("pinglun", R.string.str_detail_bottom_comment);

        buttonMapsId.put("tucao", R.id.detail_bottom_tv_feedback);
        buttonMapsId.put("zan", R.id.detail_bottom_tv_zan);
        buttonMapsId.put("fenxiang", R.id.detail_bottom_tv_share);
        buttonMapsId.put("pinglun", R.id.detail_bottom_tv_comment);
    }

    /**
     * The findViewById results are used without null checks, so every id looked up here must exist
     * in activity_detail_video. Click listeners for the header buttons are attached twice below; a
     * second call only replaces the same listener.
     */
    void initView() {
        mView = findViewById(R.id.coordinat_layout);
        mNestedScrollView = findViewById(R.id.nsview_container);
        collapseToolbarContent = findViewById(R.id.collapse_toolbar_content);
        mAppBar = findViewById(R.id.appbar);
        layInfo = findViewById(R.id.lay_info);
        layBottomActions = getView(R.id.detail_lay_bottom_actions);
        rlayBottomActions = getView(R.id.detail_rlay_bottom_actions);
        ivBack = findViewById(R.id.iv_back);
        imgShare = findViewById(R.id.iv_share);
        ivThumbnail = findViewById(R.id.iv_thumbnail);
        ivMainImg = findViewById(R.id.iv_mainImg);
        ivTranslucent = findViewById(R.id.iv_translucent);
        ivSplit = findViewById(R.id.iv_split);
        mVideoPlayer = findViewById(R.id.video_player);
        ivBack.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        ivThumbnail.setOnClickListener(this);
        ivMainImg.setOnClickListener(this);
        tvBusinessName = findViewById(R.id.tv_business_name);
        tvCreateTime = findViewById(R.id.post_item_createtime);
        webDetail = findViewById(R.id.web_detail);


        errorView = findViewById(R.id.in_errorview);
        errorRefresh = findViewById(R.id.ev_btn_refresh);

        // With its image alpha at 0, ivTranslucent cannot be seen, but it still gives the image
        // watcher a view to animate from when a content image is opened.
        ivTranslucent.setImageAlpha(0);

        ivBack.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        ivThumbnail.setOnClickListener(this);
        ivMainImg.setOnClickListener(this);
        errorView.setOnClickListener(this);
        errorRefresh.setOnClickListener(this);


        mVideoPlayer.setChangeCallback(this);

        mAppBar.addOnOffsetChangedListener(new MyAppBarStateChangeListener());
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only downward scrolls are reported. The offset is divided by the WebView scale
                // and sent with the screen height, for example scrollY 900 and mScale 3.0 give
                // NativeRun.run(300.0,1920). This call goes straight to evaluateJavascript, so it
                // does not wait for isReady. NativeRun must be defined by the loaded template.
                if (scrollY > oldScrollY) {
                    Log.d(TAG_DEBUG, "onScrollChange: NativeRun.run");
                    webDetail.evaluateJavascript("javascript:NativeRun.run(" + (scrollY / mScale) + "," + wHeight + ");", null);
                }
            }
        });
        initWebViewSetting();
    }

    /**
     * Diagnostic output only. It logs the resource and display metrics and the WebView scale, then
     * asks the page to log its inner width, root font and outer width; that page output reaches
     * Logcat through onConsoleMessage.
     */
    void testScreenDpi() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        DisplayMetrics dm2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm2);
        String info = String.format("getDisplayMetrics density:%f, densityDpi:%d , heightPixels:%d , scaledDensity:%f , widthPixels:%d ,",
                dm.density, dm.densityDpi, dm.heightPixels, dm.scaledDensity, dm.widthPixels);
        info += "\n";
        info += String.format("getDefaultDisplay density:%f, densityDpi:%d , heightPixels:%d , scaledDensity:%f , widthPixels:%d ,",
                dm2.density, dm2.densityDpi, dm2.heightPixels, dm2.scaledDensity, dm2.widthPixels);
        info += "\nwebView scale : " + webDetail.getScale();
        Log.d(TAG, "testScreenDpi: " + info);
        execJs("javascript:console.log(\"testScreenDpi: \"+ " +
                "window.innerWidth+\" font : \"+" +
                "getComputedStyle(document.documentElement,undefined)[\"font\"]+\" width : \"+" +
                "window.outerWidth" +
                ");");
    }

    void initWebViewSetting() {
        String userAgent = webDetail.getSettings().getUserAgentString();
        // Adds the app's parameters to the end of the stock user agent rather than replacing it,
        // so the WebView's default identification stays in place.
        webDetail.getSettings().setUserAgentString(userAgent + urlUtil.getUserAgentParams());
        webDetail.getSettings().setJavaScriptEnabled(true);
        webDetail.getSettings().setDomStorageEnabled(true);
        webDetail.getSettings().setSupportZoom(true);
        webDetail.getSettings().setBuiltInZoomControls(false);
        // A wide viewport with overview mode fits the page to the screen width. A text zoom pinned
        // at 100 stops the system font-size setting from rescaling the template's text.
        webDetail.getSettings().setUseWideViewPort(true);
        webDetail.getSettings().setLoadWithOverviewMode(true);
        webDetail.setHorizontalScrollBarEnabled(false);
        webDetail.setVerticalScrollBarEnabled(false);
        webDetail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webDetail.getSettings().setTextZoom(100);
        webDetail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        Log.d(TAG, "initWebViewSetting: defFontSize: " + webDetail.getSettings().getDefaultFontSize());
        webDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d(TAG_DEBUG, "onReceivedTitle: ");
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d(TAG, "onConsoleMessage: " + consoleMessage.message());
                return true;
            }
        });
        // Read before any page has loaded. onScaleChanged only logs the new value and does not
        // update mScale, so the scroll bridge keeps using this initial scale.
        mScale = webDetail.getScale();
        webDetail.setWebViewClient(new WebViewClient() {
            // Kept as a field of the client so the Runnable posted below can read the index parsed
            // from the request.
            int clickImageIndex;


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG_DEBUG, "shouldOverrideUrlLoading: ");
                if (url.contains("m.good.cc/callback.html")) {
                    String action = StringUtil.getValueByName(url, "action");
                    switch (action) {
                        case "paste":
                            Log.d(TAG, "shouldOverrideUrlLoading: " + url);
                            return true;
                    }
                }
                if (!StringUtil.isEmpty(nextLoading) && nextLoading.equals("true")
                        && url.contains("good.cc/") && !url.contains("TransJs")
                        && !url.contains("www.good.cc/g/")) {
                    return false;
                }
                return requestManager.OpenThirdPlatformUrl(url);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                Log.d(TAG_DEBUG, "onScaleChanged:  oldScale : " + oldScale + " newScale : " + newScale);
                super.onScaleChanged(view, oldScale, newScale);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Log.d(TAG_DEBUG, "shouldInterceptRequest: ");
                if (request.getUrl().toString().indexOf("m.good.cc/callback.html") > -1) {
                    String url = request.getUrl().toString();

                    switch (StringUtil.getValueByName(url, "vc")) {
                        case "paste":

                            break;
                        case "image":
                            //点击图片
                            String index = StringUtil.getValueByName(url, "imgindex");
                            if (mWatcher != null) {
                                clickImageIndex = Integer.parseInt(index);

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The page's image index is shifted by one because
                                        // position 0 of mUrlList holds the header image. If no
                                        // content URL was skipped as empty, imgindex 2 opens
                                        // position 3, which is the third content image.
                                        mWatcher.show(ivTranslucent, mUrlList, clickImageIndex + 1);
                                    }
                                });

                            }
                            break;
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG_DEBUG, "onPageFinished: " + url);
                super.onPageFinished(view, url);
                webDetail.getSettings().setBlockNetworkImage(false);
                isReady = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //注册图片点击事件
                        execJs("javascript:addImageClickListener();");
                    }
                }, 50);
                mHandler.sendMessage(mHandler.obtainMessage(MSG_LOADFINISH));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e(TAG, "onReceivedError: " + error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                super.onReceivedSslError(view, handler, error);
                Log.e(TAG, "onReceivedSslError: " + error);
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG_DEBUG, "onPageStarted: ");
                super.onPageStarted(view, url, favicon);
                //屏蔽网络图片，页面加载完成后再加载图片。
                webDetail.getSettings().setBlockNetworkImage(true);
                if (errorView.getVisibility() == View.VISIBLE) {
                    errorView.setVisibility(View.GONE);
                    webDetail.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Loads about:blank over the failed page, then shows the error view in place of
                // the WebView. The GONE check keeps repeated errors from redoing the swap.
                view.loadUrl("about:blank");
                Log.e(TAG_DEBUG, "onReceivedError: ");
                if (errorView.getVisibility() == View.GONE) {
                    errorView.setVisibility(View.VISIBLE);
                    webDetail.setVisibility(View.GONE);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

    }

    /**
     * On a notch screen with one of the listed display styles, the bar colours are set to white
     * with dark status text and the window fits system windows. In every other case the back and
     * share buttons get a top margin equal to the status bar height plus
     * toolbar_detail_button_margin_top; for example, a 72 px bar and a 24 px dimen give 96 px.
     */
    void initNotchAndNavigationButton() {
        if (bean != null && NotchUtil.hasNotchScreen(getApplicationContext())) {
            if (needStatusBarDisplayStyle.contains(bean.getDisplayStyle())) {
                immersionBar
                        .reset()
                        .navigationBarColor(R.color.whiteColor)
                        .statusBarColor(R.color.whiteColor)
                        .statusBarDarkFont(true)///需要状态栏黑色文字颜色
                        .init();
                ImmersionBar.setFitsSystemWindows(this);
                isNotch = true;
            }
        }
        if (!isNotch) {
            int statusBarHeight = ImmersionBar.getStatusBarHeight(this);

            int marginTop = statusBarHeight +
                    getResources().getDimensionPixelSize(R.dimen.toolbar_detail_button_margin_top);

            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) ivBack.getLayoutParams();
            leftParams.topMargin = marginTop;

            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) imgShare.getLayoutParams();
            rightParams.topMargin = marginTop;
            ivBack.setLayoutParams(leftParams);
            imgShare.setLayoutParams(rightParams);
        }
    }

    /**
     * Both the first load and the error view's refresh enter here. A bean with replace keys counts
     * as complete and is rendered: header, image viewer, bottom bar, counters, zan state, and then
     * the template on a new thread. Otherwise an article id is resolved and the bean is fetched,
     * and a successful response calls this method again. initDataFromBean must run before
     * initNativeView, because it sets currentTemplet.
     */
    void loadTemplate() {
        if (tryRequestCount > MAX_REQUESTCOUNT) {
            loadErrorUI();
            return;
        }
        if (bean != null && ArrayUtil.isValidate(bean.getReplaceKeys())) {
            //文章数据渲染区域
            initDataFromBean(bean);
            initImageWatcher();
            initNativeView();
            syncUI();
            changeZanColor();
            new Thread(new LoadTemplateRunnable()).start();
            return;
        }
        tryRequestCount++;
        showLoading();
        // When no id was passed in, one is parsed out of detailUrl. If that still gives 0 or less,
        // no request is sent.
        if (articleId <= 0 && !TextUtils.isEmpty(detailUrl)) {
            articleId = StringUtil.getArticleIdByDetailUrl(detailUrl);
        }
        if (articleId <= 0) {
            loadErrorUI();
            return;
        }

        urlUtil.createPost(this).url(urlUtil.getDetailApiUrl(articleId)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
                loadErrorUI();
            }

            @Override
            public void onResponse(String responseStr, int id) {
                try {
                    // A parse failure is reported to analytics and leaves bean unchanged. A bean
                    // from the intent therefore survives a bad response and is fetched again,
                    // while a null bean shows the error view and a toast.
                    bean = JSON.parseObject(responseStr, ArticleBean.class);
                } catch (Exception ex) {
                    MobclickAgent.reportError(DetailActivity.this, ex.getMessage() + " articleId:" + articleId);
                }
                dismissLoading();
                if (bean == null) {
                    loadErrorUI();
                    ToastUtil.showToast(DetailActivity.this, R.string.str_server_error);
                    return;
                }
                // Calling back into loadTemplate renders the fetched bean if it has replace keys.
                // Otherwise the next fetch is counted against MAX_REQUESTCOUNT.
                loadTemplate();
            }
        });
    }

    /**
     * <p>Use ReplaceKeys list to replace html tag with actual field.</p>
     */
    String setValueByReplaceKeys(String html) {
        if (ArrayUtil.isValidate(bean.getReplaceKeys())) {
            Field field;
            String fieldValue;
            for (int i = 0, l = bean.getReplaceKeys().size(); i < l; i++) {
                String key = bean.getReplaceKeys().get(i);
                try {
                    field = bean.getClass().getDeclaredField(key);
                    field.setAccessible(true);
                    fieldValue = (String) field.get(bean);
                    if (TextUtils.isEmpty(fieldValue)) {
                        continue;
                    }
                    fieldValue = fieldValue.replace("\\\"", "\"");

                    html = html.replace("<!--{{" + key + "}}-->", fieldValue);
                    Log.d(TAG, "run: key:" + key + " value:" + fieldValue);
                } catch (NoSuchFieldException e) {
                    Log.e(TAG, "setValuesByJsBridge: ", e);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "setValuesByJsBridge: ", e);
                }
            }
        }
        return html;
    }

    /**
     * Before the first page has finished, the script is posted to the handler. This only defers it
     * to a later turn of the UI loop and does not wait for isReady. Below KitKat a javascript: URL
     * is loaded instead of calling evaluateJavascript.
     */
    void execJs(final String trigger) {
        if (isReady) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webDetail.evaluateJavascript(trigger, null);
            } else {
                webDetail.loadUrl(trigger);
            }
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webDetail.evaluateJavascript(trigger, null);
                    } else {
                        webDetail.loadUrl(trigger);
                    }
                }
            });
        }
    }

    /**
     * Runs on its own thread. It picks the template by display style, reads it from internal
     * storage and falls back to the bundled asset when that read throws, fills the markers, and
     * passes the HTML to the UI thread through MSG_LOADWEBVIEW.
     */
    class LoadTemplateRunnable implements Runnable {

        @Override
        public void run() {
            String fileName = "DetailTemplet.html";
            if (bean.getDisplayStyle() == ArticleBean.DISPLAYSTYLE_SHAIDAN) {
                fileName = "PostDetailTemplet.html";
            }

            String html = "";
            try {
                html = FileUtil.readInternal(DetailActivity.this, fileName);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    html = FileUtil.readAssets(DetailActivity.this, fileName);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // Reaching this line means both reads failed or the file was empty, so the UI thread
            // is told to show the error view.
            if (TextUtils.isEmpty(html)) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_LOADERROR));
                return;
            }

            // The fixed markers are HTML-encoded and replaced only when their value is non-empty;
            // otherwise the comment marker stays and renders as nothing. MainImage uses the
            // imageUrl field, which initDataFromBean may have set to the post image.
            if (!TextUtils.isEmpty(bean.getArticleTitle())) {
                html = html.replace("<!--{{ArticleTitle}}-->", TextUtils.htmlEncode(bean.getArticleTitle()));
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                html = html.replace("<!--{{MainImage}}-->", TextUtils.htmlEncode(imageUrl));
            }

            if (!TextUtils.isEmpty(bean.getBusinessName())) {
                html = html.replace("<!--{{BusinessName}}-->", TextUtils.htmlEncode(bean.getBusinessName()));
            }
            if (!TextUtils.isEmpty(bean.getDisplayCreateTime())) {
                html = html.replace("<!--{{DisplayCreateTime}}-->", TextUtils.htmlEncode(bean.getDisplayCreateTime()));
            }
            if (!TextUtils.isEmpty(bean.getShortTitle())) {
                html = html.replace("<!--{{ShortTitle}}-->", TextUtils.htmlEncode(bean.getShortTitle()));
            }

            // Replace keys are applied after the fixed markers, so a key that names one of those
            // markers finds nothing left to replace.
            html = setValueByReplaceKeys(html);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_LOADWEBVIEW, html));
        }

    }

    /**
     * Builds viewer data only when the bean has a content image list. Position 0 uses the imageUrl
     * field; inside the loop, a local variable with the same name shadows it. For example,
     * contents ["a", "", "b"] give URLs [header, a, b] and views {0: ivMainImg, 1: ivTranslucent,
     * 2: ivTranslucent}.
     */
    private void initImageWatcher() {
        if (bean != null && bean.getContentImages() != null) {
            mUrlList = new ArrayList<>();
            mImageArray = new SparseArray<>();
            mUrlList.add(Uri.parse(imageUrl));
            mImageArray.put(0, ivMainImg);
            for (int i = 0, l = bean.getContentImages().size(); i < l; i++) {
                String imageUrl = bean.getContentImages().get(i);
                if (!imageUrl.isEmpty()) {
                    mUrlList.add(Uri.parse(imageUrl));
                    mImageArray.put(mUrlList.size() - 1, ivTranslucent);
                }
            }
            //创建即可
            mWatcher = ImageWatcherHelper.with(this, ImageLoaderUtil.getInstance());
            mWatcher.setDefaultIndexProvider();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged: ");
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            mVideoPlayer.getCurrentPlayer().onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    /**
     * Sizes the collapsing header from the screen's pixel width. The square style sets height
     * equal to width. The 16:9 style sets width*9/16, so a 1080 px width gives 9720/16, truncated
     * to 607 px. The screen height is also stored for the scroll bridge.
     */
    private void setLayoutParams(int imageStyle) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        wWidth = dm.widthPixels;
        int toolbarHeight = wWidth;
        if (bean != null && imageStyle == MAINIMG_RECTANGLE_16_9) {
            toolbarHeight = wWidth * 9 / 16;
        }
        wHeight = dm.heightPixels;
        CollapsingToolbarLayout.LayoutParams layoutParams;
        layoutParams = (CollapsingToolbarLayout.LayoutParams) collapseToolbarContent.getLayoutParams();
        layoutParams.height = toolbarHeight;
        layoutParams.width = wWidth;


        collapseToolbarContent.setLayoutParams(layoutParams);
        collapseToolbarContent.requestLayout();
        mAppBar.requestLayout();
    }

    /**
     * The popup is built once, from the app config's feedback list. onClick's default branch
     * recognises its item taps through mFeedbackPopup.getIds().
     */
    private void showPopup() {
        if (mFeedbackPopup == null) {
            mFeedbackPopup = new FeedbackPopup(this, mApp.getConfigBean().getFeedback(), this);
        }
        mFeedbackPopup.showPopupWindow();
    }

    /**
     * Only the enabled state of tv_zan changes. tv_zan stays null until syncUI or initNativeView
     * has looked it up, and then nothing happens here.
     */
    private void changeZanColor() {
        Log.d(TAG, "changeZanColor: " + canZan);
        if (tv_zan != null) {
            if (canZan) {
                tv_zan.setEnabled(true);
            } else {
                tv_zan.setEnabled(false);
            }
        }
    }

    /**
     * Applies a bean only if its article id is positive. It copies the id, title, image and short
     * title into the fields used for sharing and templating, and a non-empty post image replaces
     * the main image. shareLink falls back to detailUrl when the bean has none.
     */
    void initDataFromBean(ArticleBean detailArticle) {
        if (detailArticle != null && detailArticle.getArticleID() > 0) {
            articleId = detailArticle.getArticleID();
            title = detailArticle.getArticleTitle();
            imageUrl = detailArticle.getMainImage();
            description = detailArticle.getShortTitle();
            if (!TextUtils.isEmpty(detailArticle.getPostImage())) {
                imageUrl = detailArticle.getPostImage();
                bean = detailArticle;
            }
            // A detailUrl from the intent is kept unless the bean's URL contains rewrite=1. With
            // no intent URL, the bean's URL is always used.
            if (TextUtils.isEmpty(detailUrl) || detailArticle.getDetailUrl().contains("rewrite=1")) {
                detailUrl = detailArticle.getDetailUrl();
            }
            shareLink = TextUtils.isEmpty(detailArticle.getShareLink()) ? detailUrl : detailArticle.getShareLink();
            canZan = ArticleBean.canZan(mApp.getClickZanMaps(), articleId);

            // DISPLAYSTYLE_SHAIDAN hides the info row and falls through to the 16:9 header used by
            // styles 11 and 13. Only style 11 with a GIF shows the animation, with the still image
            // as its thumbnail. Every other style gets a square header with the still image.
            switch (detailArticle.getDisplayStyle()) {
                case ArticleBean.DISPLAYSTYLE_SHAIDAN:
                    layInfo.setVisibility(View.GONE);
                    // 继续按16:9处理
                case 11:
                case 13:
                    setLayoutParams(MAINIMG_RECTANGLE_16_9);
                    if (!TextUtils.isEmpty(detailArticle.getGifImage()) && detailArticle.getDisplayStyle() == 11) {
                        //仅display type 为11 加载Gif
                        ImageLoaderUtil.getInstance().loadGifWithThumbnail(DetailActivity.this, detailArticle.getGifImage(), imageUrl, R.color.white, ivMainImg);
                    } else {
                        ImageLoaderUtil.getInstance().loadImage(DetailActivity.this, imageUrl, R.color.white, ivMainImg);
                    }
                    break;
                default:
                    setLayoutParams(MAINIMG_SQUARE);
                    ImageLoaderUtil.getInstance().loadImage(DetailActivity.this, imageUrl, R.color.white, ivMainImg);
                    break;
            }


            // Styles 2, 3, 4 and 6 are rewritten to DISPLAYSTYLE_NORMAL on the bean after the
            // header is chosen. The template choice, the history record and LoadTemplateRunnable's
            // file choice then all see the normal style.
            switch (detailArticle.getDisplayStyle()) {
                case 2:
                case 3:
                case 4:
                case 6:
                    detailArticle.setDisplayStyle(ArticleBean.DISPLAYSTYLE_NORMAL);
                    break;
            }
            ImageLoaderUtil.getInstance().loadImage(DetailActivity.this, detailArticle.getMainImage(), R.drawable.placehold, ivThumbnail);

            // Every style except DISPLAYSTYLE_SHAIDAN takes the hybrid template. Without config,
            // currentTemplet keeps its previous value, which is null on the first load, and
            // initNativeView then builds no template buttons.
            if (mApp.getConfigBean() != null && mApp.getConfigBean().getTemplate() != null) {
                if (detailArticle.getDisplayStyle() != ArticleBean.DISPLAYSTYLE_SHAIDAN) {
                    currentTemplet = mApp.getConfigBean().getTemplate().getHybrid();
                } else {
                    currentTemplet = mApp.getConfigBean().getTemplate().getShaidan();
                }
            }

            // Each render stores or updates the article in the history table. The result is only
            // logged.
            boolean isSaved = GoodccDatabase.mArticleHistoryDao.addOrUpdateHistory(detailArticle);
            Log.d(TAG, "initDataFromBean: addOrUpdateHistory isSaved : " + isSaved);
            // For style 13, a GIF URL is treated as a video stream. The still image is hidden and
            // the player is set up in its place.
            if (detailArticle.getDisplayStyle() == 13 && !TextUtils.isEmpty(detailArticle.getGifImage())) {
                Log.d(TAG, "initDataFromBean: " + detailArticle.getGifImage());
                ivMainImg.setVisibility(View.GONE);
                mVideoPlayer.setVisibility(View.VISIBLE);
                initVideo();
                //如果是wifi状态自动播放视频
                if (NetUtil.IsWifiConnected())
                    mVideoPlayer.startPlayLogic();
            } else {
                ivMainImg.setVisibility(View.VISIBLE);
                mVideoPlayer.setVisibility(View.GONE);
                Log.d(TAG, "initDataFromBean: getMainImage:" + detailArticle.getMainImage() + " PostImage:" + detailArticle.getPostImage());
            }
        }
    }


    /**
     * Checks the style 13 condition again against the bean field rather than a parameter, so bean
     * must already be set. The orientation helper is turned on only in onPrepared, once playback
     * is ready.
     */
    void initVideo() {
        if (bean.getDisplayStyle() == 13 && !TextUtils.isEmpty(bean.getGifImage())) {
            Debuger.enable();
            Log.d(TAG, "initDataFromBean: " + bean.getGifImage());

            ivMainImg.setVisibility(View.GONE);
            mVideoPlayer.setVisibility(View.VISIBLE);

            orientationUtils = new OrientationUtils(this, mVideoPlayer);
            //初始化不打开外部的旋转
            orientationUtils.setEnable(false);

            // The cover view is created once and reused if initVideo runs again. The header image
            // is loaded into it as the player's thumbnail.
            if (videoCover == null) {
                videoCover = new ImageView(this);
            }
            ImageLoaderUtil.getInstance().loadImage(this, imageUrl, R.drawable.placeholder_c, videoCover);
            GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
            gsyVideoOption
                    .setThumbImageView(videoCover)
                    .setIsTouchWiget(true)
                    .setRotateViewAuto(false)
                    .setLockLand(true)
                    .setShowFullAnimation(false)
                    .setNeedLockFull(false)
                    .setSetUpLazy(false)
                    .setSeekRatio(1.0f)
                    .setUrl(bean.getGifImage())
                    .setCacheWithPlay(false)
                    .setVideoTitle("")
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onStartPrepared(String url, Object... objects) {
                            super.onStartPrepared(url, objects);
                            Log.d(TAG, "onStartPrepared: ");
                        }

                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            Log.d(TAG, "onPrepared: ");
                            orientationUtils.setEnable(true);
                            if (!isInitVideo) {
                                GSYVideoManager.instance().setNeedMute(mApp.isNeedMute);
                                isInitVideo = true;
                            }
                            isPlay = true;
                        }

                        @Override
                        public void onPlayError(String url, Object... objects) {
                            super.onPlayError(url, objects);
                            Log.d(TAG, "onPlayError: " + url);
                        }

                        @Override
                        public void onEnterFullscreen(String url, Object... objects) {
                            super.onEnterFullscreen(url, objects);
                            // Unmuting is posted to a later handler turn instead of being done
                            // inline, so it runs after this callback has returned.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //全屏时取消静音
                                    GSYVideoManager.instance().setNeedMute(false);
                                }
                            }, 1);

                            Log.d(TAG, "onEnterFullscreen: ");
                        }

                        @Override
                        public void onTouchScreenSeekVolume(String url, Object... objects) {
                            super.onTouchScreenSeekVolume(url, objects);
                            Log.d(TAG, "onTouchScreenSeekVolume: ");
                            // A volume gesture clears the app-wide mute preference. Later players,
                            // and the return from fullscreen, then stay unmuted.
                            mApp.isNeedMute = false;
                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            super.onQuitFullscreen(url, objects);
                            Log.d(TAG, "onQuitFullscreen: ");
                            // On leaving fullscreen the app-wide mute preference comes back, so
                            // the video is muted again unless a volume gesture cleared it. The
                            // orientation helper then turns the screen back.
                            GSYVideoManager.instance().setNeedMute(mApp.isNeedMute);
                            if (orientationUtils != null) {
                                orientationUtils.backToProtVideo();
                            }
                        }
                    }).build(mVideoPlayer.getCurrentPlayer());

            // Replaces the player's own fullscreen button handling. The orientation helper
            // resolves the tap first, and then the player opens its fullscreen window.
            mVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orientationUtils.resolveByClick();
                    //直接横屏
                    mVideoPlayer.startWindowFullscreen(DetailActivity.this, true, true);
                }
            });
        }
    }

    /**
     * Looks up the zan and comment views and shows counts only when they are above zero; for
     * example, goodNumber 12 becomes "赞12". A zero count leaves whatever text the view already
     * shows.
     */
    private void syncUI() {
        if (bean != null) {
            tv_zan = getView(R.id.detail_bottom_tv_zan);
            tv_comment = getView(R.id.detail_bottom_tv_comment);
            if (tv_zan != null && bean.getGoodNumber() > 0) {
                tv_zan.setText("赞" + bean.getGoodNumber());
            }
            if (tv_comment != null && bean.getCommentNumber() > 0) {
                tv_comment.setText("" + bean.getCommentNumber());
            }

        }
    }


    /**
     * error ui.
     */
    private void loadErrorUI() {
        if (errorView.getVisibility() == View.GONE) {
            errorView.setVisibility(View.VISIBLE);
            webDetail.setVisibility(View.GONE);
        }
        dismissLoading();
    }

    /**
     * init bottom action uiView.
     */
    private void initNativeView() {
        Log.d(TAG, "initNativeView: ");
        if (bean == null) {
            layBottomActions.setVisibility(View.GONE);
            return;
        }
        needSync = true;

        if (currentTemplet != null) {
            Log.d(TAG, "initNativeView: load templet buttons");
            int marginSmall = getResources().getDimensionPixelOffset(R.dimen.margin_s);
            int btnSize = getResources().getDimensionPixelOffset(R.dimen.detail_action_button_height);
            // A value of 0 means no button has been placed yet. The first button is pinned to the
            // parent's left edge with a left margin, and each later one goes to the right of the
            // previous id.
            int lastId = 0;

            for (BottomButton btn : currentTemplet.getButton()) {
                // A button this app has no id, icon and text for is left out.
                if (!buttonMapsId.containsKey(btn.getName())) continue;
                // A repeated load (the error view's refresh) replaces the button added before.
                View old = rlayBottomActions.findViewById(buttonMapsId.get(btn.getName()));
                if (old != null) rlayBottomActions.removeView(old);
                AppCompatTextView tv = new AppCompatTextView(this);
                tv.setWidth(btnSize);
                tv.setHeight(btnSize);

                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                        btnSize, btnSize
                );
                // The top margin gets 5 px more and the bottom margin 5 px less, so the total
                // stays at 2*marginSmall. With marginSmall at 16, that gives 21 above and 11
                // below.
                rp.setMargins(0, marginSmall + 5, 0, marginSmall - 5);
                if (lastId == 0) {
                    rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rp.setMargins(marginSmall, marginSmall + 5, 0, marginSmall - 5);
                } else {
                    rp.addRule(RelativeLayout.RIGHT_OF, lastId);
                }
                rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lastId = buttonMapsId.get(btn.getName());
                tv.setLineHeight(btnSize);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(getResources().getColor(R.color.button_def_text_color));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tv.setId(lastId);

                // The icon is drawn at half the button size above the text, so a 96 px button gets
                // a 48 px icon.
                Drawable dr = getResources().getDrawable(buttonMapsDrawableResId.get(btn.getName()));
                dr.setBounds(0, 0, btnSize / 2, btnSize / 2);
                tv.setCompoundDrawables(null, dr, null, null);
                tv.setCompoundDrawablePadding(4);
                tv.setText(buttonMapsTextResId.get(btn.getName()));
                tv.setOnClickListener(this);

                // The zan and pinglun buttons replace their label with a count only when the count
                // is above zero; otherwise the text from buttonMapsTextResId stays.
                if ("zan".equals(btn.getName())) {
                    if (bean.getGoodNumber() > 0) {
                        tv.setText("赞" + bean.getGoodNumber());
                    }
                } else if ("pinglun".equals(btn.getName())) {
                    if (bean.getCommentNumber() > 0) {
                        tv.setText("" + bean.getCommentNumber());
                    }
                }

                tv.setLayoutParams(rp);
                rlayBottomActions.addView(tv);
            }

            // Looked up again so that tv_zan refers to the button just created, which onClick and
            // changeZanColor update.
            tv_zan = getView(R.id.detail_bottom_tv_zan);
        }

        // A positive state other than ARTICLESTATE_PUBLISH hides both the toolbar share button and
        // the bottom share button. A state of 0 or below is treated like published.
        if (bean.getState() > 0 && bean.getState() != ArticleBean.ARTICLESTATE_PUBLISH) {
            imgShare.setVisibility(View.GONE);
            rlayBottomActions.findViewById(R.id.detail_bottom_tv_share).setVisibility(View.GONE);
        }

        // A buy URL containing "[" is parsed into buy buttons once, only while no buttons are set
        // yet. A plain URL leaves getButtons null, and the buy bar stays hidden.
        if (!bean.getBuyUrl().isEmpty() && bean.getButtons() == null && bean.getBuyUrl().contains("[")) {
            try {
                bean.setButtons(JSON.parseArray(bean.getBuyUrl(), ArticleBuyButtonBean.class));
            } catch (Exception e) {
                Log.e(TAG, "initNativeView: JSON.parse BuyButton", e);
            }
        }
        if (!TextUtils.isEmpty(bean.getBusinessName())) {
            tvBusinessName.setText(bean.getBusinessName());
        } else {
            ivSplit.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getDisplayCreateTime())) {
            tvCreateTime.setText(bean.getDisplayCreateTime());
        }
        // For style 13 the info row keeps its current visibility, which the video player callbacks
        // at the end of this class toggle.
        if (bean.getDisplayStyle() != 13) {
            layInfo.setVisibility(View.VISIBLE);
        }
        if (bean.getButtons() != null && bean.getButtons().size() > 0) {

            if (buyUrlMaps != null && buyUrlMaps.size() > 0) {
                // 移除之前添加的购买按钮
                for (int id : buyUrlMaps.keySet()) {
                    View tv = rlayBottomActions.findViewById(id);
                    if (tv != null) {
                        rlayBottomActions.removeView(tv);
                    }
                }
            }
            // Each run starts a fresh map, and generateActionFromLayout adds one generated id per
            // buy button to it.
            buyUrlMaps = new HashMap<>();
            buyButtons = bean.getButtons();
            Log.d(TAG, "initNativeView: load buyButtons");
            generateActionFromLayout();
            isHybird = true;
            layBottomActions.setVisibility(View.VISIBLE);
        } else {
            layBottomActions.setVisibility(View.GONE);
        }
    }

    private void generateActionButton() {
        int defPadding = DensityUtil.dpToPx(16, getResources());
        int marginSmall = getResources().getDimensionPixelOffset(R.dimen.margin_s);
        int marginNormal = getResources().getDimensionPixelOffset(R.dimen.margin_m);
        int btnHeight = getResources().getDimensionPixelOffset(R.dimen.detail_action_button_height);
        int lastId = 0;
        int btnCount = buyButtons.size();

        for (int i = btnCount - 1; i >= 0; i--) {
            ArticleBuyButtonBean btnBean = buyButtons.get(i);
            LineSpacingTextView tvButton = new LineSpacingTextView(this);

            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, btnHeight);
            if (lastId == 0) {
                rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                rp.addRule(RelativeLayout.LEFT_OF, lastId);
            }
            if (btnBean.getS().equals("coupons")) {
                rp.setMargins(0, marginSmall, 0, marginSmall);
            } else {
                rp.setMargins(0, marginSmall, marginNormal, marginSmall);
            }

            if (btnBean.getS().equals("buy-now") || btnBean.getS().equals("laiwanle")) {
                int widePadding = defPadding * 2;
                tvButton.setPadding(widePadding, 0, widePadding, 0);
            } else {
                tvButton.setPadding(defPadding, 0, defPadding, 0);
            }

            if (btnCount == 3) {
                if (btnBean.getS().equals("buy-now btn_group") || btnBean.getS().equals("coupons")) {
                    int narrowPadding = defPadding / 2;
                    tvButton.setPadding(narrowPadding, 0, narrowPadding, 0);
                }
                if (btnBean.getS().equals("go-meiya")) {
                    rp.setMargins(0, marginSmall, marginSmall, marginSmall);
                }
            }
            int uniqueId = View.generateViewId();
            buyUrlMaps.put(uniqueId, btnBean.getU());
            lastId = uniqueId;

            tvButton.setId(lastId);
            tvButton.setBackgroundResource(btnBean.getBuyButtonBgColorResource());
            tvButton.setHeight(btnHeight);
            tvButton.setLineHeight(btnHeight);
            tvButton.setGravity(Gravity.CENTER);
            tvButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tvButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.activity_title_15sp));
            tvButton.setTextColor(getResources().getColor(btnBean.getBuyButtonColorResource()));
            tvButton.setLineSpacing(getResources().getDimensionPixelOffset(R.dimen.margin_xs), 0.8f);
            if (TextUtils.isEmpty(btnBean.getSubText())) {
                tvButton.setText(btnBean.getT());
            } else {
                SpannableString string = new SpannableString(btnBean.getT() + "\n"
                        + btnBean.getSubText());
                string.setSpan(new AbsoluteSizeSpan(12, true), btnBean.getT().length(), string.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tvButton.setText(string);
            }
            tvButton.setLayoutParams(rp);
            if (!"text".equals(btnBean.getS())) {
                tvButton.setOnClickListener(this);
            }
            rlayBottomActions.addView(tvButton);
        }
    }


    /**
     * Loops from the last buy button to the first. The last button is pinned to the right edge and
     * each earlier one sits left of the one just placed, so the screen shows them left to right in
     * list order. Each button gets a fresh id from View.generateViewId, mapped to its URL.
     */
    private void generateActionFromLayout() {
        int defPadding = DensityUtil.dpToPx(16, getResources());
        int marginSmall = getResources().getDimensionPixelOffset(R.dimen.margin_s);
        int marginNormal = getResources().getDimensionPixelOffset(R.dimen.margin_m);
        int btnHeight = getResources().getDimensionPixelOffset(R.dimen.detail_action_button_height);
        int lastId = 0;
        int btnCount = buyButtons.size();

        for (int i = btnCount - 1; i >= 0; i--) {
            ArticleBuyButtonBean btnBean = buyButtons.get(i);
            View layoutActionButton = getLayoutInflater().inflate(R.layout.layout_action_button, null, false);
            AppCompatTextView tvButton = layoutActionButton.findViewById(R.id.tv_action_text);
            AppCompatTextView tvSubtext = layoutActionButton.findViewById(R.id.tv_Action_subtext);

            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, btnHeight);

            if (lastId == 0) {
                rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                rp.addRule(RelativeLayout.LEFT_OF, lastId);
            }
            // A coupons button has no right margin, so it sits flush against its right neighbour.
            // Every other button keeps a marginNormal gap.
            if (btnBean.getS().equals("coupons")) {
                rp.setMargins(0, marginSmall, 0, marginSmall);
            } else {
                rp.setMargins(0, marginSmall, marginNormal, marginSmall);
            }

            // buy-now and laiwanle get double horizontal padding. At 3x density, 16 dp becomes 48
            // px, so these buttons get 96 px on each side.
            if (btnBean.getS().equals("buy-now") || btnBean.getS().equals("laiwanle")) {
                int widePadding = defPadding * 2;

                layoutActionButton.setPadding(widePadding, marginSmall, widePadding, marginSmall);
            } else {
                layoutActionButton.setPadding(defPadding, marginSmall, defPadding, marginSmall);
            }

            // With exactly three buttons, these rules override the values set above. buy-now
            // btn_group and coupons drop to half horizontal padding and lose their vertical
            // padding, and go-meiya narrows its right gap to marginSmall.
            if (btnCount == 3) {
                if (btnBean.getS().equals("buy-now btn_group") || btnBean.getS().equals("coupons")) {
                    int narrowPadding = defPadding / 2;
                    layoutActionButton.setPadding(narrowPadding, 0, narrowPadding, 0);
                }
                if (btnBean.getS().equals("go-meiya")) {
                    rp.setMargins(0, marginSmall, marginSmall, marginSmall);
                }
            }
            int uniqueId = View.generateViewId();
            buyUrlMaps.put(uniqueId, btnBean.getU());
            lastId = uniqueId;
            layoutActionButton.setId(lastId);
            layoutActionButton.setBackgroundResource(btnBean.getBuyButtonBgColorResource());

            // Without subtext, the subtext view is hidden and the main text takes the button
            // height minus its vertical padding: a 120 px button with marginSmall 16 gets 88 px.
            if (TextUtils.isEmpty(btnBean.getSubText())) {
                tvSubtext.setVisibility(View.GONE);
                tvButton.setHeight(btnHeight - marginSmall * 2);
                tvButton.setText(btnBean.getT());
            } else {
                tvButton.setText(btnBean.getT());
                tvSubtext.setText(btnBean.getSubText());
            }
            layoutActionButton.setLayoutParams(rp);
            // A button whose style is text is display-only. It has no listener, so its id never
            // reaches onClick.
            if (!"text".equals(btnBean.getS())) {
                layoutActionButton.setOnClickListener(this);
            }
            rlayBottomActions.addView(layoutActionButton);
        }
    }

    @Override
    protected void onPause() {
        // Pauses whichever player instance is current and sets isPause, so the app bar listener
        // can resume it later. It also clears the application's top-activity reference.
        Log.e(TAG_DEBUG, "onPause: TaskId : " + getTaskId());
        if (getCurrentPlay() != null) {
            getCurrentPlay().onVideoPause();
            isPause = true;
        }
        super.onPause();
        mApp.topActivity = null;
        Log.d("DetailActivity", "onPause: ");
    }

    @Override
    protected void onResume() {
        Log.e(TAG_DEBUG, "onResume: TaskId : " + getTaskId());
        if (getCurrentPlay() != null) {
            getCurrentPlay().onVideoResume(false);
            isPause = false;
        }
        super.onResume();
        // Marks this activity as the app's foreground activity until onPause clears it.
        mApp.topActivity = this;
        Log.d("DetailActivity", "onResume: ");
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG_DEBUG, "onDestroy: TaskId : " + getTaskId());
        dismissLoading();
        super.onDestroy();
        // Release happens only if the player ever reached prepared. The orientation helper's
        // listener is detached whenever the helper was created.
        if (isPlay) {
            getCurrentPlay().release();
        }
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    /**
     * Prefers the fullscreen window player, then the small window player, and falls back to the
     * inline player. Pause, resume and release therefore act on the instance currently on screen.
     */
    private GSYVideoPlayer getCurrentPlay() {
        if (mVideoPlayer.getFullWindowPlayer() != null) {
            return mVideoPlayer.getFullWindowPlayer();
        }
        if (mVideoPlayer.getSmallWindowPlayer() != null) {
            return mVideoPlayer.getSmallWindowPlayer();
        }
        return mVideoPlayer;
    }

    /**
     * 如果pictureWatcher 完成back事件。
     */
    @Override
    public void onBackPressed() {
        //ImageWatcher优先处理返回键。
        if (mWatcher != null && mWatcher.handleBackPressed()) {
            return;
        }
        // After the image viewer has had its chance, the screen is turned back before the player
        // gets to leave fullscreen. Only when neither handles the key does the activity close.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }

        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.e(TAG_DEBUG, "onNewIntent: TaskId : " + getTaskId());
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View view) {
        // Fixed ids are matched first. Generated ids fall through to the default branch, which
        // checks buy buttons before feedback popup items.
        switch (view.getId()) {
            case R.id.detail_bottom_tv_comment: {
                Intent intent = new Intent(this, ArticleCommentActivity.class);
                intent.putExtra("articleId", articleId);
                startActivity(intent);
                break;
            }
            case R.id.detail_bottom_tv_feedback:
                showPopup();
                break;
            case R.id.iv_share:
            case R.id.detail_bottom_tv_share:
                // The popup, its listener and the ShareBean are created on the first tap only.
                // They keep shareLink, title, imageUrl and description as they were at that
                // moment, and the title fills both title slots.
                if (sharePopup == null) {
                    mShareClickListener = new SimpleShareClickListener(this);
                    sharePopup = new SharePopupWindow(this);
                    sharePopup.setClickListener(mShareClickListener);

                    share = new ShareBean(shareLink, title, title, imageUrl, description);
                    sharePopup.setShareData(share);
                    mShareClickListener.setPopupWindow(sharePopup);
                    mShareClickListener.setUMShareListener(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            Log.d(TAG, "onStart: ");
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            Log.d(TAG, "onResult: " + share_media);
                            // A completed share records analytics through the click listener and
                            // closes the popup.
                            if (mShareClickListener != null) {
                                mShareClickListener.addAnalysis();
                            }
                            if (sharePopup != null)
                                sharePopup.dismiss();
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            Log.d(TAG, "onError: " + share_media + "," + throwable);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            Log.d(TAG, "onCancel: " + share_media);
                            ToastUtil.showToast(DetailActivity.this, "分享已取消");
                        }
                    });
                }
                sharePopup.showPopupWindow();
                break;
            case R.id.detail_bottom_tv_zan:
                // Clearing canZan before the request means taps made while it is in flight do
                // nothing.
                if (!canZan)
                    return;

                canZan = false;

                urlUtil.createPost(this).url(urlUtil.getArticleZan(bean.getArticleID())).build().execute(new DefaultStringCallback(this, new IResponseCallback<String>() {
                    @Override
                    public void success(String responseStr) {
                        try {
                            BaseResponse baseResponse = JSON.parseObject(responseStr, DefaultBaseResponse.class);
                            // A data value of "false" shows the server-error toast. Otherwise the
                            // data is the new count as a string: "13" adds the article to the
                            // app's zan map, sets goodNumber to 13 and shows "赞13". A parse
                            // failure is caught, and the toast is posted to the handler.
                            if ("false".equals(baseResponse.getData())) {
                                ToastUtil.showToast(DetailActivity.this, R.string.str_server_error);
                                return;
                            }
                            int zanNum = Integer.parseInt((String) baseResponse.getData());
                            //update to zan maps
                            mApp.addZan(bean.getArticleID());
                            bean.setGoodNumber(zanNum);
                            tv_zan.setText("赞" + bean.getGoodNumber());
                            changeZanColor();
                        } catch (Exception e) {
                            Log.e(TAG, "detail_lay_bottom_zan onResponse: " + e);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(DetailActivity.this, R.string.str_server_error);
                                }
                            });
                        }
                    }

                    @Override
                    public void error(Exception ex) {
                    }

                    @Override
                    public void before(Request request) {
                    }

                    @Override
                    public void after() {
                    }
                }));

                break;
            case R.id.in_errorview:
            case R.id.ev_btn_refresh:

                Log.d("DetailActivity", "onClick: ev_btn_refresh  ... loadUrl:" + detailUrl);
                // Retries the whole load. tryRequestCount is not reset, so once the limit is
                // passed a refresh only shows the error view again.
                loadTemplate();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_thumbnail:
            case R.id.iv_mainImg:
                // 以点击的图片为起点打开图片浏览
                if (mWatcher != null) {
                    // Position 0 of the view map is pointed at whichever header view was tapped,
                    // thumbnail or main image. The viewer then animates from that view.
                    mImageArray.put(0, (ImageView) view);
                    mWatcher.show((ImageView) view, mImageArray, mUrlList);
                }

                break;
            default:
                if (buyUrlMaps != null && buyUrlMaps.containsKey(view.getId())) {
                    String url = buyUrlMaps.get(view.getId());
                    Log.d(TAG, "BuyButton onClick: " + url);
                    if (!url.isEmpty()) {
                        // The article id is set again just before the URL is opened, so
                        // requestManager uses this article.
                        requestManager.setArticleId(articleId);
                        requestManager.OpenThirdPlatformUrl(url);
                    }
                } else if (mFeedbackPopup != null && mFeedbackPopup.getIds().contains(view.getId())) {
                    // Each feedback item carries a string in its view tag. The tag "lastItem"
                    // opens the write screen with request code 20000. Any other tag is sent as a
                    // URL in a GET with op=add and tag=tucao, and the popup closes in both cases.
                    String postUrl = (String) view.getTag();

                    if (postUrl.equals("lastItem")) {
                        Intent intent = new Intent(this, CommentWriteActivity.class);
                        intent.putExtra("articleId", articleId);
                        intent.putExtra("title", getString(R.string.str_detail_bottom_feedback));
                        PriceApplication.PopupActivity(this, intent, 20000);
                    } else {
                        urlUtil
                                .createGet(this)
                                .url(urlUtil.getTongjiRootUrl())
                                .addParams("op", "add")
                                .addParams("tag", "tucao")
                                .addParams("articleId", bean.getArticleID() + "")
                                .addParams("url", postUrl)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        ToastUtil.showToast(DetailActivity.this, R.string.str_feedback_server_error);
                                        Log.e(TAG, "e: " + e + " | " + urlUtil.getTongjiRootUrl());
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        ToastUtil.showToast(DetailActivity.this, R.string.str_feedback_success);
                                        Log.e(TAG, "onResponse: " + response + " | " + urlUtil.getTongjiRootUrl());
                                    }
                                });
                    }
                    mFeedbackPopup.dismiss();
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG_DEBUG, "onActivityResult: TaskId : " + getTaskId());
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: " + requestCode + " | " + resultCode + " | " + data);
        // Passes every result on to the share SDK, so that its platform callbacks can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.e(TAG_DEBUG, "onSaveInstanceState: TaskId : " + getTaskId());
        // The share listener saves its pending state before super. onRestoreInstanceState rebuilds
        // a listener from that state when the key ShareMediaValue is present and no listener
        // exists yet.
        if (mShareClickListener != null)
            mShareClickListener.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.e(TAG_DEBUG, "onRestoreInstanceState: TaskId : " + getTaskId());
        super.onRestoreInstanceState(savedInstanceState);
        if (mShareClickListener == null && savedInstanceState.containsKey("ShareMediaValue")) {
            mShareClickListener = new SimpleShareClickListener(this);
            mShareClickListener.recover(savedInstanceState);
        }
    }

    @Override
    public void onClickUiToggleCallback(boolean isHide) {
        // The video player reports whether its controls are hidden: the info row is hidden when
        // isHide is true and shown otherwise.
        if (isHide) {
            layInfo.setVisibility(View.GONE);
            Log.d(TAG, "onClickUiToggleCallback: GONE");
        } else {
            layInfo.setVisibility(View.VISIBLE);
            Log.d(TAG, "onClickUiToggleCallback: VISIBLE");
        }
    }

    @Override
    public void onChangeUiToPreparingShowCallback() {
        // When the player shows its preparing UI, the info row is hidden. hideAllWidgetCallback
        // below shows the row again.
        layInfo.setVisibility(View.GONE);
        Log.d(TAG, "onChangeUiToPreparingShowCallback: GONE");
    }

    @Override
    public void hideAllWidgetCallback() {
        layInfo.setVisibility(View.VISIBLE);
        Log.d(TAG, "hideAllWidgetCallback: VISIBLE");

    }


    /**
     * Updates the toolbar buttons and video playback when the app bar collapses or expands.
     */
    class MyAppBarStateChangeListener extends AppBarStateChangeListener {

        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
            // When the app bar is collapsed, back and share lose their gray backgrounds and are
            // tinted black, the thumbnail appears, and a playing video is paused and flagged. In
            // any other state the icons are restored and the thumbnail is made INVISIBLE, keeping
            // its space. A video flagged as paused is resumed.
            if (state == State.COLLAPSED) {
                ivBack.setBackground(null);
                ivBack.setImageDrawable(DrawableHelper.tintDrawable(DetailActivity.this, R.drawable.back, getResources().getColor(R.color.black)));
                imgShare.setBackground(null);
                imgShare.setImageDrawable(DrawableHelper.tintDrawable(DetailActivity.this, R.drawable.share, getResources().getColor(R.color.black)));
                ivThumbnail.setVisibility(View.VISIBLE);

                if (isPlay && !isPause && getCurrentPlay() != null) {
                    getCurrentPlay().onVideoPause();
                    isPause = true;
                }
            } else {
                ivBack.setBackgroundResource(R.drawable.button_top_bg_gray);
                ivBack.setImageResource(R.drawable.back);
                imgShare.setBackgroundResource(R.drawable.button_top_bg_gray);
                imgShare.setImageResource(R.drawable.share);
                ivThumbnail.setVisibility(View.INVISIBLE);

                if (isPause && getCurrentPlay() != null) {
                    getCurrentPlay().onVideoResume(true);
                    isPause = false;
                }
            }
        }

    }

}
