package com.sky.good.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.sky.good.LoginActivity;
import com.sky.good.MainActivity;
import com.sky.good.PriceApplication;
import com.sky.good.R;
import com.sky.good.activity.ArticleListActivity;
import com.sky.good.activity.ArticleRankListActivity;
import com.sky.good.activity.DetailActivity;
import com.sky.good.activity.OtherBusinessActivity;
import com.sky.good.bean.ArticleBean;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;

public class ServerRequestManager {

    public static final String DEF_PID = "YOUR_TAOKE_PID";
    public static final String DEF_ADZONEID = "YOUR_ADZONE_ID";

    private String TAG = ServerRequestManager.class.getSimpleName();
    private AnalysisUtils mAnalysis;
    private PriceApplication mApp;
    private Activity mActivity;
    /**
     * Time and URL of the last accepted open, which OpenThirdPlatformUrl uses to drop repeated
     * taps on the same link.
     */
    private long lastLoadingTime;
    private String lastLoadingUrl;
    private ArticleBean articleBean;
    /**
     * Id of the current article, 0 when unset. It is sent with analytics events, put on Detail
     * intents only when positive and found in the URL, and used as Kepler customer info only when
     * positive.
     */
    private int articleId;
    /**
     * When true, goGoodccActivity launches the target on top of a restarted MainActivity task
     * instead of from mActivity.
     */
    private boolean startMainActivity;
    /**
     * Debounce window in ms. It is reset to 500 on each accepted open and raised to 2000 for
     * Taobao/Tmall links, so the new value guards the next call.
     */
    private long delayTime = 500;

    /**
     * Shared Baichuan affiliate parameters. A pid found in a Taobao URL overwrites them, and the
     * new values stay in place for later opens by this instance.
     */
    private AlibcTaokeParams mTaokeParams;
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    private OpenAppAction mOpenAppAction;

    public ServerRequestManager(Activity activity) {
        this.mActivity = activity;
        mApp = PriceApplication.getApplication();
        mAnalysis = AnalysisUtils.getInstance();
        initAlibc();
        initKepler();
    }

    /**
     * Stores the bean and copies its id into articleId, which overrides any earlier setArticleId.
     * Returns this for chaining. A null bean throws, because getArticleID is called on it.
     */
    public ServerRequestManager setArticleBean(ArticleBean bean) {
        this.articleBean = bean;
        articleId = bean.getArticleID();
        return this;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    private void initKepler() {
        mOpenAppAction = new OpenAppAction() {
            @Override
            public void onStatus(int status) {
            }
        };
    }

    private void initAlibc() {
        mTaokeParams = createDefaultTaokeParams();
    }

    /**
     * Builds Baichuan parameters from the default pid and adzone id, with an app key in
     * extraParams. It is public and static, so callers can use it without an instance.
     */
    public static AlibcTaokeParams createDefaultTaokeParams() {
        AlibcTaokeParams params = new AlibcTaokeParams(DEF_PID, null, null);
        params.setPid(DEF_PID);
        params.adzoneid = DEF_ADZONEID;
        params.extraParams = new HashMap<>();
        params.extraParams.put("taokeAppkey", "YOUR_TAOKE_APPKEY");
        return params;
    }

    /**
     * Builds an intent for the screen that ViewControllerNavigation maps the URL to, fills extras
     * according to the target class, and starts it. It returns true on every path.
     */
    private boolean goGoodccActivity(String url) {
        ViewControllerNavigation vc = new ViewControllerNavigation(url);
        Class<?> cls = vc.getTargetView();
        Intent intent = new Intent(mActivity, cls);
        int requestCode = 0;
        int enterAnim = 0;
        int exitAnim = 0;

        if (cls.equals(ArticleListActivity.class)) {
            intent.putExtra("title", vc.getTitle());
            intent.putExtra("url", vc.getTargetUrl());

        } else if (cls.equals(LoginActivity.class)) {
            // Only the LoginActivity branch sets a request code, so only it goes through
            // startActivityForResult below.
            requestCode = LoginUtil.REQUEST_LOGIN;// 为0 时 不需要结果
            enterAnim = R.anim.activity_open;
            exitAnim = R.anim.activity_fade_out;

        } else if (cls.equals(DetailActivity.class)) {

            // With a bean, the extras come from the bean. Without one, the raw URL serves as both
            // the detail URL and the share URL.
            if (articleBean != null) {
                intent.putExtra("detailObj", articleBean);
                intent.putExtra("detailUrl", articleBean.getDetailUrl());
                intent.putExtra("title", articleBean.getArticleTitle());
                intent.putExtra("description", articleBean.getShortTitle());
                intent.putExtra("tagerUrl", articleBean.getShareLink());
                intent.putExtra("image", articleBean.getMainImage());
            } else {
                intent.putExtra("detailUrl", url);
                intent.putExtra("tagerUrl", url);
            }

            // The id is attached only if it is positive and its digits appear in the URL text. For
            // example, id 5821 passes for a URL ending /5821, while id 0 never attaches.
            if (url.contains("" + articleId) && articleId > 0) {
                intent.putExtra("articleId", articleId);
            }
            enterAnim = R.anim.base_slide_right_in;

        }else if(cls.equals(ArticleRankListActivity.class)){
            // The tapped URL's index in the bean's image list selects the starting tab, falling
            // back to 0 when the URL is absent. Without a bean or images, no rank extras are set.
            if(articleBean!=null && ArrayUtil.isValidate(articleBean.getMultBigImageArray())) {
                int position= articleBean.getMultBigImageArray().indexOf(url);
                if(position<=-1){
                    position=0;
                }
                intent.putExtra("RankList_PageTitle",articleBean.getArticleTitle());
                intent.putStringArrayListExtra("RankList_TabTitles", (ArrayList<String>) articleBean.getMultTitle());
                intent.putStringArrayListExtra("RankList_PageUrls", (ArrayList<String>) articleBean.getMultBigImageArray());
                intent.putExtra("RankList_SelectedIndex", position);
            }

        } else {
            intent.putExtra("url", url);
            intent.putExtra("title", vc.getTitle());

        }

        // Restart mode sends both intents through one PendingIntent, so MainActivity becomes the
        // task root and the target sits above it.
        if (isStartMainActivity()) {
            Log.d(TAG, "goGoodccActivity: isStartMainActivity");
            // NEW_TASK is needed because the launch goes through the application context rather
            // than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 创建返回主页面的意图
            Intent mainIntent = Intent.makeRestartActivityTask(new ComponentName(PriceApplication
                    .getApplication(), MainActivity.class));
            Intent[] intents = {mainIntent, intent};
            PendingIntent pendingIntent;
            try {
                // FLAG_CANCEL_CURRENT drops any earlier matching pending intent, so the fresh
                // extras are the ones delivered.
                pendingIntent = PendingIntent.getActivities(PriceApplication.getApplication(
                ), requestCode, intents, PendingIntent.FLAG_CANCEL_CURRENT);
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
                MobclickAgent.reportError(mActivity, e);
            }
        } else {
            if (requestCode > 0) {
                Log.d(TAG, "goGoodccActivity: startActivityForResult");
                mActivity.startActivityForResult(intent, requestCode);
            } else {
                Log.d(TAG, "goGoodccActivity: startActivity");
                mActivity.startActivity(intent);
            }

            if (enterAnim != 0 || exitAnim != 0) {
                Log.d(TAG, "goGoodccActivity: overridePendingTransition");
            }
        }

        return true;
    }

    /**
     * Returns false only for an empty URL and true otherwise, including when a repeated tap is
     * ignored. The branches are tested in order, so a good.cc link that also mentions taobao.com
     * still goes in-app.
     */
    public boolean OpenThirdPlatformUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Example: with delayTime 500, a second tap on the same URL 300 ms after the first is
        // swallowed but reported as handled. A different URL always proceeds.
        if ((System.currentTimeMillis() - lastLoadingTime) < delayTime
                && url.equals(lastLoadingUrl)) {
            return true;
        }
        lastLoadingTime = System.currentTimeMillis();
        lastLoadingUrl = url;

        // Reset before routing so that only a Taobao/Tmall open extends the window.
        delayTime = 500;
        if (url.contains("good.cc/")
                && !url.contains("TransJs") && !url.contains("www.good.cc/g/")) {
            return goGoodccActivity(url);
        }

        // 天猫、淘宝的东西
        if (!url.contains("action=browser")
                && (url.contains(".tmall.com") || url.contains("taobao.com"))) {
            Log.d(TAG, "OpenThirdPlatformUrl: before decode" + url);
            delayTime = 2000;
            String targetUrl = url;
            // For TransJs.aspx links, the URL to open is the one StringUtil extracts from them.
            if (url.contains("TransJs.aspx")) {
                targetUrl = StringUtil.getTransJsUrl(url);
            }
            // Decoding happens only when the target still looks percent-encoded and has no scheme
            // separator. If decoding fails, the undecoded string is kept.
            if (!targetUrl.contains("://") && targetUrl.contains("%")) {
                try {
                    targetUrl = URLDecoder.decode(targetUrl, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Scheme-relative URLs such as //item.taobao.com/... get an https: prefix so the SDK
            // receives an absolute URL.
            if (targetUrl.startsWith("//")) {
                targetUrl = "https:" + targetUrl;
            }

            // 获取淘宝pid
            String pid = StringUtil.getValueByName(targetUrl, "pid");
            if (!TextUtils.isEmpty(pid) && pid.startsWith("mm_")) {
                //解析出adzoneid
                String adzoneId = pid.substring(pid.lastIndexOf('_') + 1);
                mTaokeParams.setPid(pid);
                mTaokeParams.setAdzoneid(adzoneId);
            }
            Log.d(TAG, "pid: " + pid);

            AlibcShowParams alibcShowParam = new AlibcShowParams(OpenType.Native);
            alibcShowParam.setBackUrl("alisdk://");
            //设置native打开页面失败时降级到H5
            alibcShowParam.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
            // If the detail pattern matches with a non-empty first group, that group is opened as
            // an item detail page. Otherwise the whole target URL is opened.
            Matcher matcher = PatternUtils.TB_DETAIL.matcher(targetUrl);
            HashMap<String, String> map = new HashMap<>();

            if (matcher.find() && !matcher.group(1).isEmpty()) {
                try {
                    String itemId = matcher.group(1);
                    AlibcDetailPage detailPage = new AlibcDetailPage(itemId);
                    Log.d(TAG, "AlibcDetailPage-ItemId: " + itemId);
                    AlibcTrade.openByBizCode(mActivity, detailPage, null, new WebViewClient(), new WebChromeClient(),
                            "detail", alibcShowParam, mTaokeParams, map, new AlibcTradeCallback() {
                                @Override
                                public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                                    Log.d(TAG, "AlibcTrade.Show.onTradeSuccess: " + alibcTradeResult.toString());
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    Log.d(TAG, "AlibcTrade.Show.onFailure: " + msg + " errorCode:" + code);
                                }
                            });

                } catch (Exception e) {
                    // A failure here is only logged. The method still records analytics and
                    // returns true.
                    Log.e(TAG, "PatternUtils.TB_DETAIL-Error: " + e);
                }
            } else {
                AlibcTrade.openByUrl(mActivity, "", targetUrl,
                        null,
                        new WebViewClient(),
                        new WebChromeClient(), alibcShowParam, mTaokeParams, map, new AlibcTradeCallback() {
                            @Override
                            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

                            }

                            @Override
                            public void onFailure(int code, String msg) {

                            }
                        });
            }

            // Records the resolved target URL, not the tapped one, for both the detail open and
            // the URL open.
            mAnalysis.transJs(articleId, targetUrl);

            return true;
        }

        // JD links are those containing both $u and jd, or those containing .jd. The URL passed to
        // Kepler and analytics is the one returned by StringUtil.getTransJsUrl.
        if (!url.contains("action=browser") && ((url.contains("$u") && url.contains("jd")) || url.contains(".jd."))) {
            url = StringUtil.getTransJsUrl(url);
            OpenJdKepler(url);
            mAnalysis.transJs(articleId, url);
            return true;
        }

        // add other platform condition if needed.

        Intent intent = new Intent(mActivity, OtherBusinessActivity.class);
        // Fallback for every other link, including action=browser links: the raw URL opens in
        // OtherBusinessActivity.
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
        return true;
    }

    // load jd
    private void OpenJdKepler(final String url) {
        // mKeplerAttachParameter is reused across calls, so customer info is reset to "default"
        // every time before the article id, if positive, replaces it.
        try {
            mKeplerAttachParameter.setCustomerInfo("default");
            if (articleId > 0) {
                mKeplerAttachParameter.setCustomerInfo("" + articleId);
            }
            KeplerApiManager.getWebViewService()
                    .openJDUrlPage(url, mKeplerAttachParameter, mActivity, mOpenAppAction, 3000);
        } catch (KeplerBufferOverflowException e) {
            // On either failure, the error is reported to analytics and the URL falls back to
            // OtherBusinessActivity, so the tap still opens a page.
            MobclickAgent.reportError(mActivity, e);
            Intent intent = new Intent(mActivity, OtherBusinessActivity.class);
            intent.putExtra("url", url);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            MobclickAgent.reportError(mActivity, e);
            Intent intent = new Intent(mActivity, OtherBusinessActivity.class);
            intent.putExtra("url", url);
            mActivity.startActivity(intent);
        }
    }

    public boolean isStartMainActivity() {
        return startMainActivity;
    }

    public void setStartMainActivity(boolean startMainActivity) {
        this.startMainActivity = startMainActivity;
    }
}
