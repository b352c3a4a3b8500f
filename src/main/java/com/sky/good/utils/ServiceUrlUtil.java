/*
 * Builds the server addresses the app calls and sets up the shared HTTP stack. A single
 * ServiceUrlUtil is created lazily by getInstance from the first Context passed in. It reads the
 * package version, builds an OkHttpClient with a signing interceptor and registers that client
 * with OkHttpUtils. Most URL getters append an op query parameter to one of a few base addresses.
 * backend() can redirect those addresses, and the URLs inside the default JSON configs, to a host
 * named by the good.backend system property. Login data from PriceApplication goes into URLs and
 * into the User-Agent header that createGet and createPost attach, while device tokens are cached
 * in fields and persisted through SpUtils.
 */
package com.sky.good.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.ali.auth.third.core.util.Base64;
import com.sky.good.PriceApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ServiceUrlUtil {
    private static String TAG = ServiceUrlUtil.class.getSimpleName();

    /**
     * Written into the default config both as the build number and as the ver or r query value of
     * the template and privacy-policy URLs; string concatenation renders it as 3.79.
     */
    public static final double DEFAULTCONFIG_BUILD = 3.79;
    /**
     * Int codes that can be passed as platform to getRegisterAppUrl, which writes the value as a
     * decimal, so PLATFORM_HUAWEI gives platform=2 and PLATFORM_DEFAULT gives platform=-1.
     */
    public static final int PLATFORM_DEFAULT = -1;
    public static final int PLATFORM_UMENG = 1;
    public static final int PLATFORM_HUAWEI = 2;

    public String getAppName() {
        return "";
    }

    private final String appName = "";
    private String appVersionName = "";
    /**
     * Fallback kept when setAppVersionInfo cannot read the package; otherwise it is replaced by
     * the installed versionCode.
     */
    private long appVersionCode = 350;
    /**
     * Built once in the constructor and handed to OkHttpUtils; setOkHttp replaces only this field.
     */
    private OkHttpClient okHttp;
    /**
     * These token and id fields are lazy caches over SpUtils: while a field is null or empty, its
     * getter reloads it from storage on every call.
     */
    private String thirdDeviceToken;
    private String deviceToken;
    private String deviceId;

    /**
     * Each base address passes through backend() when the instance is created. The good.backend
     * property therefore has to be set before the first getInstance call to affect these fields,
     * and later changes to it are not seen here.
     */
    private String _wwwUrl = backend("https://www.dealsite.example/Ajax/HandleIndex.aspx");
    private String _mainUrl = backend("https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx");
    /**
     * Holds the same address as _mainUrl; the sign, comment and coupon ops are built on this
     * field, so changing it moves only those ops.
     */
    private String _mainWithLoginUrl = backend("https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx");
    /**
     * Static query prefix; getFixedParams joins the version name directly onto its end.
     */
    private String _fixedParams = "device=android&product=dealsapp";
    private String _iisLog = backend("http://tongji.dealsite.example/HandlerAnalysis.ashx");
    /**
     * _loginApi, _userApi and _userPicApi share one handler address and differ only by the op
     * value their getters append.
     */
    private String _loginApi = backend("https://login.dealsite.example/Ajax/HandlerUserValidate.ashx");
    private String _userApi = backend("https://login.dealsite.example/Ajax/HandlerUserValidate.ashx");
    private String _userPicApi = backend("https://login.dealsite.example/Ajax/HandlerUserValidate.ashx");

    private Context mContext;
    private PriceApplication mApp;

    /**
     * volatile is required by the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees everything the constructor wrote.
     */
    private static volatile ServiceUrlUtil _rootObj;

    /**
     * Fills appVersionName and appVersionCode from this package's PackageManager entry. Any
     * exception is caught and ignored, which leaves the defaults of an empty name and code 350.
     * versionCode is an int widened into the long field.
     */
    private void setAppVersionInfo(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
            appVersionCode = packageInfo.versionCode;
        } catch (Exception e) {
        }
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public long getAppVersionCode() {
        return appVersionCode;
    }

    /**
     * SignInterceptord is added before LoggerInterceptor, so as application interceptors it runs
     * first and the logger sees the request in the form the signer left it. Both timeouts are 10
     * seconds. This method must run after mApp is set, because getUserAgentParams reads the
     * current login through mApp.
     */
    private void initOkHttpClient() {
        okHttp = new OkHttpClient.Builder()
                .addInterceptor(new SignInterceptord(this))
                .addInterceptor(new LoggerInterceptor("OkHttpClient"))
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        // Registers this client globally, so the builders that OkHttpUtils.get() and post() return
        // in createGet and createPost use it.
        OkHttpUtils.initClient(okHttp);

        OkHttpUtils.head().addHeader("User-Agent", getUserAgentParams());
    }

    /**
     * Returns a new client on each call, with the same timeouts and logging but without
     * SignInterceptord, and does not register it with OkHttpUtils.
     */
    public OkHttpClient initImageLoaderHttpClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor("OkHttpClient"))
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * The order of steps matters. Version info is read first so later strings carry it, and mApp
     * is set before initOkHttpClient because getLoginParameters dereferences it. SignInterceptord
     * receives this instance while it is still being constructed.
     */
    private ServiceUrlUtil(Context context) {
        setAppVersionInfo(context);

        mContext = context;
        mApp = PriceApplication.getApplication();

        initOkHttpClient();
    }

    /**
     * Only the first caller's context is kept for the life of the instance; context arguments on
     * later calls are ignored. The outer null check avoids locking once the instance exists, and
     * the inner check stops two racing threads from both constructing one.
     */
    public static ServiceUrlUtil getInstance(Context context) {
        if (_rootObj == null) {
            synchronized (ServiceUrlUtil.class) {
                if (_rootObj == null)
                    _rootObj = new ServiceUrlUtil(context);
            }
        }
        return _rootObj;
    }

    public String getHotModuleConfigUrl() {
        // The _mainUrl getters only append op and their own arguments. None of them adds login or
        // fixed parameters; addLoginParams and getFixedParams supply those separately.
        return _mainUrl + "?op=gethotmoduleconfig";
    }

    public String getUserPicUrl() {
        return _userPicApi + "?op=uploadUserPic";
    }

    public String getDetailUrl(int sid) {
        return "https://m.dealsite.example/" + sid + ".html";
    }

    public String getConfigUrl() {
        return _mainUrl + "?op=getconfig";
    }

    /**
     * key is appended raw after '&', so the caller must supply name=value pairs that are already
     * encoded. For example, key "k=phone" gives ...?op=getdata&k=phone.
     */
    public String getSeachUrl(String key) {
        return _mainUrl + "?op=getdata&" + key;
    }

    public String getPushUrl(int lastid) {
        // pushtime is the current time in epoch milliseconds, so two calls give different URLs
        // even for the same lastid.
        return _mainUrl + "?op=getpushdata&pushtime=" + System.currentTimeMillis() + "&lastid=" + lastid;
    }

    public String getAssetsUrl() {
        return _loginApi + "?op=getuserassetsinfo";
    }

    public String getSignUrl() {
        return _mainWithLoginUrl + "?op=sign";
    }

    public String getAddCommentUrl() {
        return _mainWithLoginUrl + "?op=addComment";
    }

    //我发表的晒单
    public String getMyGoodNumberArticleUrl() {
        return _mainWithLoginUrl + "?op=myGoodNumberArticle";
    }

    //我发表的文章列表
    public String getMyPostArticleUrl() {
        return _mainWithLoginUrl + "?op=myPostArticle";
    }

    public String getAddCommentGoodNumberUrl(int commentId) {
        // commentId is written as a decimal with no range check, so zero or negative ids pass
        // through unchanged.
        return _mainWithLoginUrl + "?op=addCommentGoodNumber&commentId=" + commentId;
    }

    public String getMyCommentsUrl() {
        return _mainUrl + "?op=myMessage";
    }

    public String getFindCoupon(String key) {
        // Unlike getSeachUrl, the keyword is encoded by StringUtil.toURLEncode before it is
        // appended as k.
        return _mainWithLoginUrl + "?op=getcoupondata&k=" + StringUtil.toURLEncode(key);
    }

    public String postArticleSave() {
        return _mainUrl + "?op=postArticleSave";
    }

    public String postArticleImgUpload() {
        return _mainUrl + "?op=postArticleImgUpload";
    }

    public String postArticleMainImgUpload() {
        return _mainUrl + "?op=postArticleMainImgUpload";
    }

    public String deletePostArticle() {
        return _mainUrl + "?op=deletePostArticle";
    }

    public String postArticleSubmit() {
        return _mainUrl + "?op=postArticleSubmit";
    }

    public String getPostArticle() {
        return _mainUrl + "?op=getPostArticle";
    }

    //点赞
    public String getArticleZan(int sid) {
        // The sid argument is sent as aid, the same article parameter that getDetailApiUrl uses.
        return _mainUrl + "?op=articlegood&aid=" + sid;
    }

    public String getSmsCode() {
        return _loginApi + "?op=getsmscode";
    }

    public String getLoginUrl() {
        return _loginApi + "?op=smslogin";
    }

    public String getWxLoginUrl() {
        return _loginApi + "?op=wxloginWithUser";
    }

    public String getBindAccountWxUrl() {
        return _loginApi + "?op=bindAccountWxWithUser";
    }

    public String getBindAccountTelUrl() {
        return _loginApi + "?op=bindAccountTel";
    }

    public String getLogoutUrl() {
        return _loginApi + "?op=logout";
    }

    public String getDetailApiUrl(int sid) {
        return _mainUrl + "?op=getdetailcontent&aid=" + sid;
    }

    //文章评论列表
    public String getArticleCommentUrl(int articleId) {
        return _mainUrl + "?op=getdetailcomment&articleId=" + articleId;
    }

    //文章评论详细
    public String getArticleCommentViewUrl(int articleId, int commentId, String userGUID, String replyToUserUnqId) {
        // userGUID and replyToUserUnqId are concatenated without encoding, and a null string
        // becomes the literal text null in the query.
        return _mainUrl + "?op=getconversationview" + "&articleId=" + articleId + "&commentId=" + commentId + "&userGuid=" + userGUID + "&parentUserGuid=" + replyToUserUnqId;
    }

    public String getUserUrl() {
        return _userApi + "?op=getuserinfo";
    }

    public String getUpdateNicknameUrl() {
        return _userApi + "?op=updatenickname";
    }

    public String getRegisterAppUrl(String getuiClientId, String thirdPartySdkId, int platform) {
        // Both token arguments are concatenated raw, and a null becomes the text null.
        return _mainUrl + "?op=registerApp" + "&deviceToken=" + getuiClientId + "&thirdDeviceToken=" + thirdPartySdkId + "&platform=" + platform;
    }

    public String getUpdateUserUrl() {
        // Combines _userApi with the fixed params. For example, version name 1.0 gives
        // ...HandlerUserValidate.ashx?device=android&product=dealsapp1.0.
        return _userApi + "?" + getFixedParams() + "";
    }

    public String addPage(String url, int page) {
        // TextUtils.isEmpty covers both null and "", so either one throws; joining p=page onto the
        // url is left to StringUtil.appendUrlParameters.
        if (TextUtils.isEmpty(url))
            throw new IllegalArgumentException(" str is empty");
        return StringUtil.appendUrlParameters(url, "p=" + page);
    }

    public String getFixedParams() {
        return _fixedParams + "" + appVersionName;
    }

    public String addLoginParams(String url) {
        // Mode 0 selects the query-string form. When there is no valid login the url comes back
        // unchanged.
        String parameters = getLoginParameters(0);
        if (parameters.isEmpty())
            return url;
        if (url.indexOf("?") > 0)
            return url + "&" + parameters;
        else
            return url + "?" + parameters;
    }

    public String shareCallback() {
        return _mainUrl + "?op=sharecallback";
    }

    public String getUserAgentParams() {
        // Mode 1 selects the space-separated form. The login segment is added before the closing
        // parenthesis only when it is non-empty, and the device token follows the version name
        // with no separator. The string is rebuilt on each call, so it follows login and logout.
        String loginParams = getLoginParameters(1);
        if (loginParams.isEmpty()) {
            return "(dealsapp device/android appname/" + getAppName() + " version/" + appVersionCode + " versioncode/" + appVersionName + "" + getDeviceToken() + ")";
        } else {
            return "(dealsapp device/android appname/" + getAppName() + " version/" + appVersionCode + " versioncode/" + appVersionName + "" + getDeviceToken() + " " + loginParams + ")";
        }
    }

    public String getTongjiRootUrl() {
        // Returns the statistics base as rewritten by backend() at construction, with no op added.
        return _iisLog;
    }

    /**
     * 获得登录参数串
     *
     * @param urlParams userAgent参数=1,地址栏参数=其他
     * @return String 登录参数串
     */
    public String getLoginParameters(int urlParams) {
        // With no current login the result is an empty string, which addLoginParams and
        // getUserAgentParams treat as logged out.
        if (mApp.getCurrentLogin() == null)
            return "";
        // An expiry of 0, or any expiry earlier than now in epoch milliseconds, also counts as
        // logged out, so an expired session stops being sent without an explicit logout.
        if (mApp.getCurrentLogin().getServerExpiresTime() == 0 || mApp.getCurrentLogin().getServerExpiresTime() < System.currentTimeMillis())
            return "";
        // Mode 1 gives, for example, guid/u1 accesstoken/t1 tel/139 openId/o1; any other mode
        // gives guid=u1&accesstoken=t1&tel=139&openId=o1. The values are inserted without URL
        // encoding.
        return (urlParams == 1) ? String.format("guid/%s accesstoken/%s tel/%s openId/%s", mApp.getCurrentLogin().getUserUniqueId(), mApp.getCurrentLogin().getAccessToken(), mApp.getCurrentLogin().getTel(), mApp.getCurrentLogin().getOpenId())
                : String.format("guid=%s&accesstoken=%s&tel=%s&openId=%s", mApp.getCurrentLogin().getUserUniqueId(), mApp.getCurrentLogin().getAccessToken(), mApp.getCurrentLogin().getTel(), mApp.getCurrentLogin().getOpenId());
    }

    public String getUserAgent() {
        String userAgent = "";
        // On API 17 and later the WebView default User-Agent is used, with the http.agent system
        // property as the fallback when WebSettings throws. Older releases go straight to
        // http.agent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(mContext);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        // Only characters from 0x20 to 0x7E are copied unchanged; every other char is sent to the
        // format branch instead. This keeps the value to the printable ASCII that OkHttp accepts
        // in a header.
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public PostFormBuilder createPost(Context context) {
        // The User-Agent is the system agent, a space, then getUserAgentParams(); both parts are
        // computed when the builder is created, not when the request is sent.
        return OkHttpUtils.post()
                .tag(context)
                .addHeader("User-Agent", getUserAgent() + " " + getUserAgentParams());
    }

    public GetBuilder createGet(Context context) {
        // GET counterpart of createPost, with the same context tag and the same User-Agent.
        return OkHttpUtils.get()
                .tag(context)
                .addHeader("User-Agent", getUserAgent() + " " + getUserAgentParams());
    }

    public String getAliBaichuanUA() {
        return "";
    }

    public String generateAppSign(String userVersionName, String serviceSign) {
        // Joins the app name, device token, version code and userVersionName with no separators
        // and Base64-encodes their UTF-8 bytes. It then appends '+' and serviceSign and hashes the
        // result with SHA1.encode. Changing any input or the order of the parts changes the
        // signature.
        return SHA1.encode(Base64.encode((getAppName() + "" + getDeviceToken() + "" +
                getAppVersionCode() + "" + userVersionName).getBytes(StandardCharsets.UTF_8)) + "+" + serviceSign);
    }

    public String getThirdDeviceToken() {
        // Storage is read only while the cached field is null or empty, so a value missing from
        // storage is looked up again on the next call.
        if (TextUtils.isEmpty(this.thirdDeviceToken))
            thirdDeviceToken = SpUtils.getThirdDeviceToken(mContext);
        return thirdDeviceToken;
    }

    public void setThirdDeviceToken(String thirdDeviceToken) {
        // A null or empty token is ignored, so this setter cannot clear the cache or the stored
        // value; a non-empty value updates both.
        if (TextUtils.isEmpty(thirdDeviceToken))
            return;
        this.thirdDeviceToken = thirdDeviceToken;
        SpUtils.setThirdDeviceToken(mContext, thirdDeviceToken);
    }

    public String getDeviceToken() {
        // Same lazy load as getThirdDeviceToken, applied to the device token.
        if (TextUtils.isEmpty(this.deviceToken))
            deviceToken = SpUtils.getDeviceToken(mContext);
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        // Same rule as setThirdDeviceToken: empty input changes nothing.
        if (TextUtils.isEmpty(deviceToken))
            return;
        this.deviceToken = deviceToken;
        SpUtils.setDeviceToken(mContext, deviceToken);
    }

    public String getDeviceId() {
        if (TextUtils.isEmpty(this.deviceId))
            deviceId = SpUtils.getDeviceId(mContext);
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        // Unlike the two token setters, this one stores any value, including null or empty, in
        // both the field and SpUtils.
        this.deviceId = deviceId;
        SpUtils.setDeviceId(mContext, deviceId);
    }

    public OkHttpClient getOkHttp() {
        return okHttp;
    }

    public void setOkHttp(OkHttpClient okHttp) {
        // Does not call OkHttpUtils.initClient again, so the client registered there stays
        // unchanged.
        this.okHttp = okHttp;
    }

    /**
     * 取应用默认的热门模块列表配置
     */
    public String getDefaultAppHotModuleConfig() {
        // Fallback list of hot modules. names lists the tab keys, and each key maps to an object
        // holding a url; the first url keeps an unformatted %d placeholder.
        String json = "{\n" +
                "  \"names\": [\n" +
                "    \"热点排行\",\n" +
                "    \"最新推送\"        \n" +
                "  ],\n" +
                "\"热点排行\": {\n" +
                "    \"url\":\"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&hottime=24&p=%d&showlistbutton=1\"\n" +
                "    },\n" +
                "  \"最新推送\": {\n" +
                "    \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getallpushdata&showlistbutton=1\"    \n" +
                "  }  \n" +
                "}";
        // replaceAll inside backend() scans the whole string, so every matching URL in this JSON
        // is rewritten, not only the first.
        return backend(json);
    }

    /**
     * 取应用默认的整体配置
     */
    public String getDefaultApplicationConfig() {
        // Built-in fallback for the whole app configuration. The homepage titles and urlFormats
        // arrays both hold seven entries, and the %d placeholders in the URLs are left unformatted
        // in the text.
        String json = "{\n" +
                "  \"build\": " + DEFAULTCONFIG_BUILD + ",\n" +
                "  \"homepage\": {\n" +
                "    \"titles\": [\n" +
                "      \"亚马逊\",\n" +
                "      \"国内\",\n" +
                "      \"首页\",\n" +
                "      \n" +
                "      \"排行榜\",\n" +
                "      \"神价格\",\n" +
                "      \"京东券\",\n" +
                "      \"京东\"\n" +
                "    ],\n" +
                "    \"defaultHomeIndex\": 3,\n" +
                "    \"urlFormats\": [\n" +
                "      \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=gethomedata&ch=0&business=1,34,4854,4855,4856&p=%d\",\n" +
                "      \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=gethomedata&ch=0&h=guonei&p=%d\",\n" +
                "      \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=gethomedata&ch=1&p=%d\",\n" +
                "      \n" +
                "      \"https://jiekou.dealsite.example/Ajax/InterfaceNewiPhone.ashx?op=gethomedata&p=%d&tagId=1557\",\n" +
                "      \"https://jiekou.dealsite.example/Ajax/InterfaceNewiPhone.ashx?op=gethomedata&p=%d&tagId=1353\",\n" +
                "      \"https://jiekou.dealsite.example/Ajax/InterfaceNewiPhone.ashx?op=gethomedata&ch=0&ac=1&business=15&at=0&p=%d\",\n" +
                "      \"https://jiekou.dealsite.example/Ajax/InterfaceNewiPhone.ashx?op=gethomedata&ch=0&business=15&p=%d\"\n" +
                "    ]\n" +
                "  },\n" +
                "  \"shaidan\": {\n" +
                "    \"banner\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getbanner&banner=2&IsHomePage=0&TopNum=5\",\n" +
                "    \"buttons\": [\n" +
                "      {\n" +
                "        \"logo\": \"https://image.dealsite.example/images/mobile/buttons/sd.png\",\n" +
                "        \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&ch=4&tagId=1464&p=%d\",\n" +
                "        \"title\": \"晒单\",\n" +
                "        \"subTitle\": \"发现新鲜好物\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"logo\": \"https://image.dealsite.example/images/mobile/buttons/jy.png\",\n" +
                "        \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&ch=4&tagId=1465&p=%d\",\n" +
                "        \"title\": \"经验\",\n" +
                "        \"subTitle\": \"专业经验分享\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"logo\": \"https://image.dealsite.example/images/mobile/buttons/cp.png\",\n" +
                "        \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&ch=4&tagId=1463&p=%d\",\n" +
                "        \"title\": \"评测\",\n" +
                "        \"subTitle\": \"真实用户测评\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"logo\": \"https://image.dealsite.example/images/mobile/buttons/duibi.png\",\n" +
                "        \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&ch=4&tagId=1466&p=%d\",\n" +
                "        \"title\": \"对比\",\n" +
                "        \"subTitle\": \"同类商品对比\"\n" +
                "      }\n" +
                "    ],\n" +
                "    \"defaultUrl\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&ch=4&p=%d\"\n" +
                "  },\n" +
                "  \"template\": {\n" +
                "    \"name\": [\n" +
                "      \"hybrid\",\n" +
                "      \"shaidan\"\n" +
                "    ],\n" +
                "    \"hybrid\": {\n" +
                "      \"templeturl\": \"https://jiekou.dealsite.example/templets/v309/detailTemplet.html?ver=" + DEFAULTCONFIG_BUILD + "\",\n" +
                "      \"button\": [\n" +
                "        {\n" +
                "          \"name\": \"zan\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"tucao\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"fenxiang\"\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    \"shaidan\": {\n" +
                "      \"templeturl\": \"https://jiekou.dealsite.example/templets/v309/postDetailTemplet.html?ver=" + DEFAULTCONFIG_BUILD + "\",\n" +
                "      \"button\": [\n" +
                "        {\n" +
                "          \"name\": \"zan\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"fenxiang\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"pinglun\"\n" +
                "        }\n" +
                "      ]\n" +
                "    }\n" +
                "  },\n" +
                "  \"findCoupon\": {\n" +
                "    \"buttons\": [\n" +
                "      {\n" +
                "        \"logo\": \"https://image.dealsite.example/images/mobile/buttons/neiyi160.png\",\n" +
                "        \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getcoupondata&ch=3765&p=%d\",\n" +
                "        \"title\": \"内衣\",\n" +
                "        \"subTitle\": \"\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"logo\": \"https://image.dealsite.example/images/mobile/buttons/nvzhuang160.png\",\n" +
                "        \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getcoupondata&ch=3767&p=%d\",\n" +
                "        \"title\": \"女装\",\n" +
                "        \"subTitle\": \"\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"logo\": \"https://image.dealsite.example/images/mobile/buttons/muying160.png\",\n" +
                "        \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getcoupondata&ch=3760&p=%d\",\n" +
                "        \"title\": \"母婴\",\n" +
                "        \"subTitle\": \"\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"logo\": \"https://image.dealsite.example/images/mobile/buttons/nanzhuang160.png\",\n" +
                "        \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getcoupondata&ch=3764&p=%d\",\n" +
                "        \"title\": \"男装\",\n" +
                "        \"subTitle\": \"\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"logo\": \"https://image.dealsite.example/images/mobile/buttons/shipin160.png\",\n" +
                "        \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getcoupondata&ch=3761&p=%d\",\n" +
                "        \"title\": \"食品\",\n" +
                "        \"subTitle\": \"\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"logo\": \"https://image.dealsite.example/images/mobile/buttons/jiaju160.png\",\n" +
                "        \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getcoupondata&ch=3758&p=%d\",\n" +
                "        \"title\": \"家居家装\",\n" +
                "        \"subTitle\": \"\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"logo\": \"https://image.dealsite.example/images/mobile/buttons/jiadian160.png\",\n" +
                "        \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getcoupondata&ch=3759&p=%d\",\n" +
                "        \"title\": \"数码家电\",\n" +
                "        \"subTitle\": \"\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"logo\": \"https://image.dealsite.example/images/mobile/buttons/meizhuang160.png\",\n" +
                "        \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getcoupondata&ch=3763&p=%d\",\n" +
                "        \"title\": \"美妆个护\",\n" +
                "        \"subTitle\": \"\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"logo\": \"https://image.dealsite.example/images/mobile/buttons/huwai160.png\",\n" +
                "        \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getcoupondata&ch=3766&p=%d\",\n" +
                "        \"title\": \"运动户外\",\n" +
                "        \"subTitle\": \"\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"logo\": \"https://image.dealsite.example/images/mobile/buttons/xiebao160.png\",\n" +
                "        \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getcoupondata&ch=3762&p=%d\",\n" +
                "        \"title\": \"鞋包配饰\",\n" +
                "        \"subTitle\": \"\"\n" +
                "      }\n" +
                "    ],\n" +
                "    \"defaultUrl\": \"\"\n" +
                "  },\n" +
                "  \"feedback\": {\n" +
                "    \"name\": \"反馈小编\",\n" +
                "    \"titles\": [\n" +
                "      \"没券了,补券吧\",\n" +
                "      \"涨价/售罄\",\n" +
                "      \"价格/链接错误\",\n" +
                "      \"虚假优惠\",\n" +
                "      \"假货/劣质商品\",\n" +
                "      \"其它(请手动输入)\"\n" +
                "    ]\n" +
                "  },\n" +
                "  \"privacyPolicyUrl\": \"http://image.dealsite.example/xml/privacy.txt?r=" + DEFAULTCONFIG_BUILD + "\",\n" +
                "  \"showNotifyAlert\": 1,\n" +
                "  \"showFindCoupon\": 1,\n" +
                "  \"showUserAssets\": 0,\n" +
                "  \"seachPager\": [\n" +
                "    {\n" +
                "      \"title\": \"类目导航\",\n" +
                "      \"item\": [\n" +
                "        {\n" +
                "          \"name\": \"服饰鞋包\",\n" +
                "          \"condition\": \"ac=2\",\n" +
                "          \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&p=%d&ac=2&showlistbutton=1&liststyle=1\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"手机数码\",\n" +
                "          \"condition\": \"ac=3\",\n" +
                "          \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&p=%d&ac=3&showlistbutton=1&liststyle=1\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"家电\",\n" +
                "          \"condition\": \"ac=4\",\n" +
                "          \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&p=%d&ac=4&showlistbutton=1&liststyle=1\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"母婴玩具\",\n" +
                "          \"condition\": \"ac=6\",\n" +
                "          \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&p=%d&ac=6&showlistbutton=1&liststyle=1\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"个护化妆\",\n" +
                "          \"condition\": \"ac=5\",\n" +
                "          \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&p=%d&ac=5&showlistbutton=1&liststyle=1\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"食品\",\n" +
                "          \"condition\": \"ac=7\",\n" +
                "          \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&p=%d&ac=7&showlistbutton=1&liststyle=1\"\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"title\": \"商家导航\",\n" +
                "      \"item\": [\n" +
                "        {\n" +
                "          \"name\": \"京东\",\n" +
                "          \"condition\": \"business=15\",\n" +
                "          \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&p=%d&business=15&showlistbutton=1\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"天猫淘宝\",\n" +
                "          \"condition\": \"business=2,38,60,4691,4776\",\n" +
                "          \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&p=%d&business=2,38,60,4691,4776&showlistbutton=1\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"亚马逊中国\",\n" +
                "          \"condition\": \"business=1\",\n" +
                "          \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&p=%d&business=1&showlistbutton=1\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"美国亚马逊\",\n" +
                "          \"condition\": \"business=34\",\n" +
                "          \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&p=%d&business=34&showlistbutton=1\"\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"title\": \"热门推荐\",\n" +
                "      \"item\": [\n" +
                "        {\n" +
                "          \"name\": \"京东券\",\n" +
                "          \"condition\": \"business=15&ac=1&at=0\",\n" +
                "          \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&p=%d&business=15&ac=1&at=0&showlistbutton=1\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"美亚直邮\",\n" +
                "          \"condition\": \"tagId=28\",\n" +
                "          \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&p=%d&tagId=28&showlistbutton=1\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"欧亚直邮\",\n" +
                "          \"condition\": \"business=4854, 4855, 4856\",\n" +
                "          \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&p=%d&business=4854, 4855, 4856&showlistbutton=1\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"神价格\",\n" +
                "          \"condition\": \"tagId=1353\",\n" +
                "          \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&p=%d&tagId=1353&showlistbutton=1\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"来省钱\",\n" +
                "          \"condition\": \"tagId=1429\",\n" +
                "          \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&p=%d&tagId=1429&showlistbutton=1\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"双11预售\",\n" +
                "          \"condition\": \"tagId=1499\",\n" +
                "          \"url\": \"https://jiekou.dealsite.example/Ajax/InterfaceApp.ashx?op=getdata&p=%d&tagId=1499&showlistbutton=1\"\n" +
                "        }\n" +
                "      ]\n" +
                "    }\n" +
                "  ]\n" +
                "}";

        // Passes the whole document through backend(), so the logo, template, privacy and data
        // URLs all move to the override host together when good.backend is set.
        return backend(json);
    }

    /**
     * 设置了系统属性 good.backend（如 http://127.0.0.1:8080）时，把地址里的协议、主机和端口都换成它；
     * 本站 good.cc 的页面地址不换，路由仍认得它们
     */
    public static String backend(String url) {
        // The property is read on every call, so a value set later affects URLs built from then on
        // but not the base fields already set at construction.
        String host = System.getProperty("good.backend");
        return host == null || host.isEmpty() ? url : url.replaceAll("https?://(?![\\w.-]*\\bgood\\.cc\\b)[\\w.-]+(:\\d+)?", host);
    }
}
