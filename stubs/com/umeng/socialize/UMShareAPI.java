// Stands in for Umeng share's UMShareAPI: no WeChat; a sign-in asks the user's consent in a dialog, as WeChat would, and
// then hands back a plain test profile (deny: onError, back: onCancel).
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    private static final int ACTION_DELETE = 1, ACTION_GET_PROFILE = 2;
    private static UMShareAPI sApi;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Set<SHARE_MEDIA> mAuthorized = EnumSet.noneOf(SHARE_MEDIA.class);

    public static synchronized UMShareAPI get(Context context) {
        if (sApi == null) sApi = new UMShareAPI();
        return sApi;
    }

    /**
     * The body is empty here, whereas the real UMShareAPI passes the platform's activity result on
     * to the pending listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        // Authorization is held only in this process's memory, so it is lost when the process
        // restarts.
        return mAuthorized.contains(platform);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        // Every sign-in yields the same uid, unionid and openid, with both icon URLs empty.
        final Map<String, String> profile = new HashMap<>();
        profile.put("uid", "test-unionid");
        profile.put("unionid", "test-unionid");
        profile.put("openid", "test-openid");
        profile.put("name", "测试用户");
        profile.put("gender", "男");
        profile.put("iconurl", "");
        profile.put("profile_image_url", "");
        profile.put("province", "广东");
        profile.put("city", "深圳");
        profile.put("country", "中国");
        new AlertDialog.Builder(activity).setTitle("微信授权").setMessage("允许使用微信账号“测试用户”登录？")
                .setPositiveButton("允许", (dialog, which) -> {
                    mAuthorized.add(platform);
                    listener.onComplete(platform, ACTION_GET_PROFILE, profile);
                })
                .setNegativeButton("拒绝", (dialog, which) -> listener.onError(platform, ACTION_GET_PROFILE, new Throwable("用户拒绝授权")))
                .setOnCancelListener(dialog -> listener.onCancel(platform, ACTION_GET_PROFILE))
                .show();
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        mAuthorized.remove(platform);
        if (listener == null) return;
        listener.onStart(platform);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }
}
