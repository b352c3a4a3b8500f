/*
 * Maps an incoming URL to the Activity class that should open it, and pulls out the query
 * parameters that screen needs. The constructor stores the raw URL and picks the target class from
 * the lowercased text. Then parseUrl reads the url, vc, title and action parameters through Uri.
 * getTargetUrl falls back to the whole request URL when no url parameter was given. The setters
 * can overwrite the parsed values after construction.
 */
package com.sky.good.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.sky.good.LoginActivity;
import com.sky.good.activity.ArticleListActivity;
import com.sky.good.activity.ArticleRankListActivity;
import com.sky.good.activity.DetailActivity;
import com.sky.good.activity.GoodccWebBrowserActivity;
import com.sky.good.activity.MytestActivity;

/**
 * 处理非原声跳转页面的逻辑
 * <p>
 * 传递的参数是一个url
 * <p>
 * 詳細：
 *
 * vc: view controller 跳页的页面名称
 * url: 需要指向的页面url
 * <p>
 * vc：根据预先设置的vc跳转到不同的视图
 * 现有的vc跳转方式
 * {@link #VC_ARTICLERANKLIST } = {@link ArticleRankListActivity}
 * {@link #VC_ARTICLELIST } = {@link com.sky.good.activity.ArticleListActivity}
 * {@link #VC_LOGIN } = {@link LoginActivity}
 * {@link #VC_USERINFO } = {@link MytestActivity}
 *
 * url：需要打开的url
 *
 * 备注：在vc没有指定的前提下，如果格式是类似于内部协议的url则直接跳转到对应的细节页面
 * 否则跳转到别的地方进行展示 此时为webView
 */
public class ViewControllerNavigation {
    // 该参数的value更用于打开页面的标题
    public final static String PARAMERNAME_TITLE = "title";
    // 根据不同的vc 需要跳转到不同的View
    public final static String PARAMERNAME_VC = "vc";
    // 更多的行为产生
    public final static String PARAMERNAME_ACTION = "action";
    public final static String PARAMERNAME_URL = "url";
    // 通过vc值去匹配目前维护的Activity
    public final static String VC_ARTICLERANKLIST = "articleranklist";
    public final static String VC_LOGIN = "login";
    public final static String VC_USERINFO = "userinfo";
    public final static String VC_ARTICLELIST = "articlelist";

    /**
     * 匹配 target的Activity Class
     *
     * @param url 传入的url
     * @return class
     */
    public static Class getActivityByViewController(String url) {
        // Lowercasing makes the vc match case-insensitive, so "?VC=Login" matches "vc=login". The
        // checks are plain substring tests, so "vc=loginpage" would also pick LoginActivity. A
        // null url throws here.
        String lowerUrl = url.toLowerCase();
        if (lowerUrl.contains(PARAMERNAME_VC + "=" + VC_ARTICLELIST)) {
            return ArticleListActivity.class;
        }
        if (lowerUrl.contains(PARAMERNAME_VC + "=" + VC_ARTICLERANKLIST)) {
            return ArticleRankListActivity.class;
        }
        if (lowerUrl.contains(PARAMERNAME_VC + "=" + VC_LOGIN)) {
            return LoginActivity.class;
        }
        if (lowerUrl.contains(PARAMERNAME_VC + "=" + VC_USERINFO)) {
            return MytestActivity.class;
        }
        // 匹配详情页的url
        if (PatternUtils.checkGoodccDetail(url)) {
            return DetailActivity.class;
        }
        // Any URL that is neither a known vc nor a detail URL opens in the web browser activity.
        return GoodccWebBrowserActivity.class;
    }

    private Class mTargetView;

    private String mRequestUrl;
    private String mTargetUrl;
    private String mViewContorllerValue;
    private String mTitle;
    private String mAction;

    public ViewControllerNavigation(String url) {
        mRequestUrl = url;
        // The class is chosen before parseUrl runs; both steps read the same raw url.
        mTargetView = getActivityByViewController(url);
        parseUrl();
    }

    private void parseUrl() {
        // getQueryParameter returns the decoded value, or null when the parameter is absent, so
        // each field below may be null.
        Uri uri = Uri.parse(getRequestUrl());
        setTargetUrl(uri.getQueryParameter(PARAMERNAME_URL));
        setViewContorllerValue(uri.getQueryParameter(PARAMERNAME_VC));
        setTitle(uri.getQueryParameter(PARAMERNAME_TITLE));
        setAction(uri.getQueryParameter(PARAMERNAME_ACTION));
    }

    public Class getTargetView() {
        return mTargetView;
    }

    public String getViewContorllerValue() {
        return mViewContorllerValue;
    }

    public void setViewContorllerValue(String vc) {
        mViewContorllerValue = vc;
    }

    public String getTargetUrl() {
        // isEmpty treats both null and "" as empty. A URL with no url parameter, or with "url=",
        // therefore returns the full request URL.
        if (TextUtils.isEmpty(mTargetUrl)) {
            return mRequestUrl;
        }
        return mTargetUrl;
    }

    public void setTargetUrl(String mTargetUrl) {
        this.mTargetUrl = mTargetUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String mAction) {
        this.mAction = mAction;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }
}
