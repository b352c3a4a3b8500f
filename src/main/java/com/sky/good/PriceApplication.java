package com.sky.good;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.kepler.jd.login.KeplerApiManager;
import com.sky.good.bean.ArticlePushBean;
import com.sky.good.bean.ConfigBean;
import com.sky.good.bean.PushMsgBean;
import com.sky.good.bean.ResLogin;
import com.sky.good.bean.ResponseArticlePushBean;
import com.sky.good.bean.UserInfoBean;
import com.sky.good.bean.config.TempletItem;
import com.sky.good.dao.GoodccDatabase;
import com.sky.good.utils.ServiceUrlUtil;
import com.sky.good.utils.SpUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import okhttp3.Call;
import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 应用：配置、登录状态、点赞记录、推送轮询与通知监听。隐私政策同意前不初始化任何第三方 SDK
 */
public class PriceApplication extends Application {
    private static final String TAG = "PriceApplication";
    /**
     * 推送轮询间隔；首次在同意后 5 秒，等 MainActivity 注册好监听
     */
    private static final long PUSH_INTERVAL = 60 * 1000L;
    private static final long PUSH_FIRST_DELAY = 5 * 1000L;
    private static PriceApplication mApplication;

    public boolean agreePrivacy;
    public Activity topActivity;
    public PushMsgBean msgBean;
    /**
     * 视频默认静音，用户调过音量后不再静音
     */
    public boolean isNeedMute = true;

    private ConfigBean configBean;
    private boolean configLoading;
    private IConfigInitListener configInitListener;
    private List<String> hotModuleKeys;
    private Map<String, String> hotModuleConfig;
    private ResLogin currentLogin;
    private UserInfoBean userInfo;
    private Map<Integer, Long> clickZanMaps;
    private boolean alreadyShowNotificationOpenTip;
    private boolean sdkInited;
    private int pushLastId;
    private final Set<IAppNotifyListener> appNotifyListeners = Collections.newSetFromMap(new WeakHashMap<IAppNotifyListener, Boolean>());
    private IAppNotifyClickListener appNotifyClickListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable pushRunnable = new Runnable() {
        @Override
        public void run() {
            getPushData();
            mHandler.postDelayed(this, PUSH_INTERVAL);
        }
    };

    /**
     * 点击推送通知：消息带链接（extra 的 url 或 body 的 url）时交给链接入口 RequestSchemeActivity，
     * 由 ServerRequestManager 打开并先启动主页；没有链接时打开消息指定的页面
     */
    public UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
        @Override
        public void openActivity(Context context, UMessage msg) {
            String url = msg.extra.containsKey("url") ? msg.extra.get("url") : msg.url;
            if (TextUtils.isEmpty(url)) {
                super.openActivity(context, msg);
                return;
            }
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .setClassName(context, "com.sky.good.RequestSchemeActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    };

    public static PriceApplication getApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        agreePrivacy = SpUtils.getBoolean(this, SpUtils.KEY_APP_PRIVACYPOLICY);
        new GoodccDatabase(this).open();
        if (agreePrivacy) {
            initAfterPrivacyPolicy();
        }
    }

    /**
     * 同意隐私政策后才初始化的 SDK 与推送；同一进程只做一次
     */
    public void initAfterPrivacyPolicy() {
        if (sdkInited) return;
        sdkInited = true;
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "default", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APPID", "YOUR_WEIXIN_SECRET");
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                ServiceUrlUtil urlUtil = ServiceUrlUtil.getInstance(PriceApplication.this);
                urlUtil.setDeviceToken(deviceToken);
                urlUtil.createPost(PriceApplication.this)
                        .url(urlUtil.getRegisterAppUrl(deviceToken, urlUtil.getThirdDeviceToken(), ServiceUrlUtil.PLATFORM_UMENG))
                        .build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e(TAG, "registerApp: " + e);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d(TAG, "registerApp: " + response);
                            }
                        });
            }
        });
        AlibcTradeSDK.asyncInit(this);
        KeplerApiManager.asyncInitSdk(this, "YOUR_KEPLER_APPKEY", "YOUR_KEPLER_SECRET");
        FeedbackAPI.init(this, "YOUR_FEEDBACK_APPKEY", "YOUR_FEEDBACK_SECRET");
        mHandler.postDelayed(pushRunnable, PUSH_FIRST_DELAY);
    }

    public String getPrivacyPolicy() {
        return getString(R.string.str_privacypolicy_title);
    }

    /**
     * 同意前不请求网络：用已有配置，否则缓存或内置配置
     */
    public String getPrivacyPolicyUrl() {
        return (configBean != null ? configBean : localConfig()).getPrivacyPolicyUrl();
    }

    /**
     * 配置：请求服务器；请求期间先用缓存（不比内置配置旧时），失败且没有缓存时用内置配置。热门模块配置同时更新
     */
    public void getConfigData() {
        if (configBean == null) configBean = cachedConfig();
        if (configLoading) return;
        configLoading = true;
        ServiceUrlUtil urlUtil = ServiceUrlUtil.getInstance(this);
        urlUtil.createGet(this).url(urlUtil.getConfigUrl()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "getConfigData: " + e);
                onConfig(null);
            }

            @Override
            public void onResponse(String response, int id) {
                onConfig(response);
            }

            @Override
            public void onAfter(int id) {
                configLoading = false;
            }
        });
        urlUtil.createGet(this).url(urlUtil.getHotModuleConfigUrl()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "getHotModuleConfig: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                if (setHotModule(response)) SpUtils.setHotModuleConfig(PriceApplication.this, response);
            }
        });
    }

    private void onConfig(String json) {
        ConfigBean bean = parseConfig(json);
        if (bean != null) {
            configBean = bean;
            SpUtils.setApplicationConfig(this, json);
            if (bean.getTemplate() != null) {
                loadTemplet(ConfigBean.TEMPLET_HYBRID, bean.getTemplate().getHybrid());
                loadTemplet(ConfigBean.TEMPLET_POST, bean.getTemplate().getShaidan());
            }
        } else if (configBean == null) {
            configBean = parseConfig(ServiceUrlUtil.getInstance(this).getDefaultApplicationConfig());
        }
        // 监听只回调一次，避免回调到已销毁的页面
        IConfigInitListener listener = configInitListener;
        configInitListener = null;
        if (listener != null) listener.initConfigStatus(bean != null);
    }

    private ConfigBean parseConfig(String json) {
        try {
            ConfigBean bean = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, ConfigBean.class);
            return bean != null && bean.getHomepage() != null ? bean : null;
        } catch (Exception e) {
            Log.e(TAG, "parseConfig: " + e);
            return null;
        }
    }

    private ConfigBean cachedConfig() {
        ConfigBean bean = parseConfig(SpUtils.getApplicationConfig(this, null));
        return bean != null && bean.getBuild() >= ServiceUrlUtil.DEFAULTCONFIG_BUILD ? bean : null;
    }

    private ConfigBean localConfig() {
        ConfigBean bean = cachedConfig();
        return bean != null ? bean : parseConfig(ServiceUrlUtil.getInstance(this).getDefaultApplicationConfig());
    }

    /**
     * 模板地址变了（或文件不在）才下载，存为 DetailActivity 读取的内部文件；没有时它读 assets
     */
    private void loadTemplet(final String fileName, TempletItem item) {
        if (item == null || TextUtils.isEmpty(item.getTempleturl())) return;
        final String url = item.getTempleturl();
        if (url.equals(SpUtils.getTempletUrl(this, fileName)) && getFileStreamPath(fileName).exists()) return;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "loadTemplet: " + url + " " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try (FileOutputStream out = openFileOutput(fileName, MODE_PRIVATE)) {
                    out.write(response.getBytes("UTF-8"));
                    SpUtils.setTempletUrl(PriceApplication.this, fileName, url);
                } catch (Exception e) {
                    Log.e(TAG, "loadTemplet: " + e);
                }
            }
        });
    }

    public ConfigBean getConfigBean() {
        return configBean;
    }

    public void setConfigInitListener(IConfigInitListener listener) {
        configInitListener = listener;
    }

    /**
     * {"names":[..], "<name>":{"url":..}}
     */
    private boolean setHotModule(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            List<String> keys = obj.getJSONArray("names").toJavaList(String.class);
            Map<String, String> config = new HashMap<>();
            for (String key : keys) {
                if (obj.getJSONObject(key) != null) config.put(key, obj.getJSONObject(key).getString("url"));
            }
            hotModuleKeys = keys;
            hotModuleConfig = config;
            return true;
        } catch (Exception e) {
            Log.e(TAG, "setHotModule: " + e);
            return false;
        }
    }

    public List<String> getHotModuleKeys() {
        if (hotModuleKeys == null) {
            setHotModule(SpUtils.getHotModuleConfig(this, ServiceUrlUtil.getInstance(this).getDefaultAppHotModuleConfig()));
        }
        return hotModuleKeys;
    }

    public Map<String, String> getHotModuleConfig() {
        getHotModuleKeys();
        return hotModuleConfig;
    }

    public ResLogin getCurrentLogin() {
        if (currentLogin == null) {
            String json = SpUtils.getLoginUser(this);
            if (!TextUtils.isEmpty(json)) currentLogin = JSON.parseObject(json, ResLogin.class);
        }
        return currentLogin;
    }

    /**
     * null 为退出登录
     */
    public void setCurrentLogin(ResLogin login) {
        currentLogin = login;
        SpUtils.setLoginUser(this, login == null ? "" : JSON.toJSONString(login));
    }

    /**
     * 已登录且令牌未过期
     */
    public boolean CheckLogin(Context context) {
        ResLogin login = getCurrentLogin();
        return login != null && login.getServerExpiresTime() > System.currentTimeMillis();
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 文章ID -> 上次点赞时间（毫秒）
     */
    public Map<Integer, Long> getClickZanMaps() {
        if (clickZanMaps == null) {
            String json = SpUtils.getArticleClickZan(this);
            clickZanMaps = TextUtils.isEmpty(json) ? new HashMap<Integer, Long>()
                    : JSON.parseObject(json, new TypeReference<HashMap<Integer, Long>>() {
            });
        }
        return clickZanMaps;
    }

    public void addZan(int articleId) {
        getClickZanMaps().put(articleId, System.currentTimeMillis());
        SpUtils.setArticleClickZan(this, JSON.toJSONString(clickZanMaps));
    }

    /**
     * 轮询新推送：未读消息交给 showPushMsg，最新一篇推送文章交给 showNotify，都发给所有监听
     */
    private void getPushData() {
        ServiceUrlUtil urlUtil = ServiceUrlUtil.getInstance(this);
        urlUtil.createGet(this).url(urlUtil.getPushUrl(pushLastId)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "getPushData: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                ResponseArticlePushBean res;
                try {
                    res = JSON.parseObject(response, ResponseArticlePushBean.class);
                    if (res == null || res.getStatus() != 1) return;
                    if (!TextUtils.isEmpty(res.getData())) msgBean = JSON.parseObject(res.getData(), PushMsgBean.class);
                } catch (Exception e) {
                    Log.e(TAG, "getPushData: " + e);
                    return;
                }
                List<IAppNotifyListener> listeners = new ArrayList<>(appNotifyListeners);
                if (msgBean != null && !TextUtils.isEmpty(res.getData())) {
                    for (IAppNotifyListener listener : listeners) listener.showPushMsg(msgBean);
                }
                ArticlePushBean latest = null;
                if (res.getPushData() != null) {
                    for (ArticlePushBean bean : res.getPushData()) {
                        if (latest == null || bean.getArticleId() > latest.getArticleId()) latest = bean;
                    }
                }
                if (latest != null) {
                    pushLastId = Math.max(pushLastId, latest.getArticleId());
                    for (IAppNotifyListener listener : listeners) listener.showNotify(latest);
                }
            }
        });
    }

    /**
     * 多个页面都可监听（主页与用户中心），按弱引用保存
     */
    public void setAppNotifyListener(IAppNotifyListener listener) {
        appNotifyListeners.add(listener);
    }

    public void setAppNotifyClickListener(IAppNotifyClickListener listener) {
        appNotifyClickListener = listener;
    }

    public IAppNotifyClickListener getAppNotifyClickListener() {
        return appNotifyClickListener;
    }

    /**
     * 本次运行是否已提示过打开通知
     */
    public boolean isAlreadyShowNotificationOpenTip() {
        return alreadyShowNotificationOpenTip;
    }

    public void setAlreadyShowNotificationOpenTip(boolean alreadyShowNotificationOpenTip) {
        this.alreadyShowNotificationOpenTip = alreadyShowNotificationOpenTip;
    }

    public Snackbar createNotifySnackBar(ArticlePushBean bean, View view) {
        return Snackbar.make(view, bean.getArticleTitle(), Snackbar.LENGTH_LONG);
    }

    public Badge createBadge(Context context, View target) {
        return new QBadgeView(context).bindTarget(target);
    }

    /**
     * 从下方弹出打开页面，结果回到 activity 的 onActivityResult
     */
    public static void PopupActivity(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_fade_out);
    }

    public interface IConfigInitListener {
        void initConfigStatus(boolean isInitConfig);
    }

    public interface IAppNotifyListener {
        void showNotify(ArticlePushBean bean);

        void showPushMsg(PushMsgBean bean);
    }

    public interface IAppNotifyClickListener {
        void unReadMsgClickCallback();
    }
}
