/*
 * A login helper bound to either an Activity or a Fragment, whichever constructor was used;
 * getActivity resolves the host from that. ShowLoginActivity starts the login screen from that
 * owner, so the REQUEST_LOGIN result comes back to it. loginCallback parses the server reply,
 * stores the login on the application and sets the host's result. logout clears the stored login
 * after sending the server a logout request. The WeChat helpers fetch the platform user info and
 * map it to the field names the server expects.
 */
package com.sky.good.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sky.good.LoginSelectorActivity;
import com.sky.good.PriceApplication;
import com.sky.good.R;
import com.sky.good.bean.ResLogin;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * 登录：打开登录页（结果回到创建它的 Activity 或 Fragment）、保存登录结果、退出、微信授权
 */
public class LoginUtil {
    private static final String TAG = "LoginUtil";
    /**
     * The request code that host activities and fragments match in onActivityResult.
     */
    public static final int REQUEST_LOGIN = 10000;
    private final PriceApplication mApp = PriceApplication.getApplication();
    private Activity mActivity;
    /**
     * Exactly one of mActivity and mFragment is set, depending on the constructor used.
     */
    private Fragment mFragment;

    public LoginUtil(Activity activity) {
        mActivity = activity;
    }

    public LoginUtil(Fragment fragment) {
        mFragment = fragment;
    }

    private Activity getActivity() {
        // For a fragment that is not attached, this is null, and every method that uses the host
        // then gets null.
        return mFragment != null ? mFragment.getActivity() : mActivity;
    }

    /**
     * 通知服务器退出（请求带着当前登录参数），再清掉本地登录信息
     */
    public void logout() {
        // The server is told only when a login exists; the local state is cleared at once either
        // way, without waiting for the reply.
        if (mApp.getCurrentLogin() != null) {
            ServiceUrlUtil urlUtil = ServiceUrlUtil.getInstance(mApp);
            urlUtil.createPost(mApp).url(urlUtil.getLogoutUrl()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "logout: " + e);
                }

                @Override
                public void onResponse(String response, int id) {
                }
            });
        }
        mApp.setCurrentLogin(null);
        mApp.setUserInfo(null);
    }

    public void ShowLoginActivity() {
        Intent intent = new Intent(getActivity(), LoginSelectorActivity.class);
        // Starting from the fragment sends the result to the fragment's own onActivityResult
        // rather than only to the activity's.
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            mActivity.startActivityForResult(intent, REQUEST_LOGIN);
        }
        // The transition is always applied on the host activity.
        getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_fade_out);
    }

    /**
     * 已登录返回 true，否则打开登录页并返回 false
     */
    public boolean CheckAndShowLogin() {
        if (mApp.CheckLogin(getActivity())) {
            return true;
        }
        ShowLoginActivity();
        return false;
    }

    /**
     * 解析登录回包：成功则保存并把页面结果设为 RESULT_OK（需跳转 RedirectVC 时为 RESULT_FIRST_USER）
     */
    public boolean loginCallback(String json) {
        ResLogin login = JSON.parseObject(json, ResLogin.class);
        // A null parse or any Status other than 1 counts as failure; the server's Msg is toasted
        // only when it is present.
        if (login == null || login.getStatus() != 1) {
            if (login != null && !TextUtils.isEmpty(login.getMsg())) {
                ToastUtil.showToast(getActivity(), login.getMsg());
            }
            return false;
        }
        mApp.setCurrentLogin(login);
        Activity host = getActivity();
        if (host != null) {
            // RESULT_FIRST_USER marks that a redirect is pending; the host's own intent is handed
            // back as the result data.
            host.setResult(TextUtils.isEmpty(login.getRedirectVC()) ? Activity.RESULT_OK : Activity.RESULT_FIRST_USER, host.getIntent());
        }
        return true;
    }

    /**
     * 微信授权并取用户信息；reAuth 时先清掉已有授权
     */
    public void wxLoginWithUMShareApi(UMAuthListener listener, boolean reAuth) {
        Activity activity = getActivity();
        UMShareAPI api = UMShareAPI.get(activity);
        // The existing WeChat authorization is removed only when reAuth is set and one exists; the
        // delete passes no listener, so its outcome is not observed.
        if (reAuth && api.isAuthorize(activity, SHARE_MEDIA.WEIXIN)) {
            api.deleteOauth(activity, SHARE_MEDIA.WEIXIN, null);
        }
        api.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, listener);
    }

    /**
     * 微信用户信息转成服务器的 userJson，Sex: 1 男 2 其他
     */
    public JSONObject toUserInfoJObj(Map<String, String> data) {
        JSONObject json = new JSONObject();
        // Each value is looked up by the platform's key, such as openid for OpenId; a missing key
        // puts null in the JSON.
        json.put("OpenId", data.get("openid"));
        json.put("NickName", data.get("name"));
        // Example: gender "男" gives 1; anything else, including "女" or a missing value, gives 2.
        json.put("Sex", "男".equals(data.get("gender")) ? 1 : 2);
        json.put("Province", data.get("province"));
        json.put("City", data.get("city"));
        json.put("Country", data.get("country"));
        json.put("Headimgurl", data.get("profile_image_url"));
        json.put("Unionid", data.get("unionid"));
        return json;
    }
}
