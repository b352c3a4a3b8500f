/*
 * Login entry screen offering WeChat authorization or phone login. The WeChat path gets user info
 * through the social SDK, posts it as JSON to the WeChat login endpoint, and closes once mLogin
 * accepts the server reply. The phone path opens LoginActivity with request code 10001, whose
 * result either closes this screen with RESULT_OK or, with code 40001, starts the WeChat path
 * here. goWxApp marks a WeChat authorization in progress so that onResume can clear a loading
 * dialog left open after returning from WeChat.
 */
package com.sky.good;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sky.good.baseactivity.BaseAppCompatActivity;
import com.sky.good.bean.response.DefaultStringCallback;
import com.sky.good.bean.response.IResponseCallback;
import com.sky.good.utils.LoginUtil;
import com.sky.good.utils.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import okhttp3.Request;

public class LoginSelectorActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private String TAG = LoginSelectorActivity.class.getSimpleName();
    private LoginUtil mLogin;
    /**
     * Set true when authorization starts and reset when it errors, is cancelled, or its server
     * request ends.
     */
    private boolean goWxApp;
    private TextView tvWx, tvTel;
    private ImageView ivClose;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_selector);
        tvWx = getView(R.id.tv_login_selector_wx);
        tvTel = getView(R.id.tv_login_selector_tel);
        ivClose = getView(R.id.iv_cancel);
        tvWx.setOnClickListener(this);
        tvTel.setOnClickListener(this);
        mLogin = new LoginUtil(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_selector_wx:
                mLogin.wxLoginWithUMShareApi(new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        // Loading is shown before the switch to WeChat; onResume clears it if the
                        // user comes back while the flag is still set.
                        goWxApp = true;
                        showLoading();
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        Log.d(TAG, "onComplete: " + map);
                        // The auth result map is converted to JSON and sent as the userJson
                        // parameter.
                        JSONObject jsonObject = mLogin.toUserInfoJObj(map);
                        urlUtil.createPost(LoginSelectorActivity.this)
                                .url(urlUtil.getWxLoginUrl())
                                .tag(LoginSelectorActivity.this)
                                .addParams("userJson", jsonObject.toJSONString())
                                .build()
                                .execute(new DefaultStringCallback(LoginSelectorActivity.this, new IResponseCallback<String>() {
                                    @Override
                                    public void success(String result) {
                                        // Finishes only when mLogin.loginCallback accepts the
                                        // server reply; otherwise the selector stays open.
                                        if (mLogin.loginCallback(result))
                                            finish();
                                        else
                                            Log.d(TAG, "success: login faile");
                                    }

                                    @Override
                                    public void error(Exception e) {
                                        Log.e(TAG, "error: " + e);
                                    }

                                    @Override
                                    public void after() {
                                        dismissLoading();
                                        // Clearing the flag here stops onResume from dismissing
                                        // loading for an attempt that has already finished.
                                        goWxApp = false;
                                    }

                                    @Override
                                    public void before(Request request) {

                                    }
                                }));
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        Log.e(TAG, "onError: ", throwable);
                        // Shows the SDK's error message text to the user.
                        ToastUtil.showToast(LoginSelectorActivity.this, throwable.getMessage());
                        goWxApp = false;
                        dismissLoading();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        ToastUtil.showToast(LoginSelectorActivity.this, "微信授权登录已取消");
                        goWxApp = false;
                        dismissLoading();
                    }
                }, true);
                break;
            case R.id.tv_login_selector_tel:
                // Request code 10001 is the one onActivityResult checks for the phone login
                // result.
                PriceApplication.PopupActivity(this, new Intent(this, LoginActivity.class), 10001);
                break;
            case R.id.iv_cancel:
                finish();
                break;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode:" + requestCode + " | resultCode:" + resultCode + " | " + data);
        // Passes every result to the UMeng share API first, as its authorization flow needs this
        // to finish, before the result is checked here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10001:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                    // RESULT_FIRST_USER (value 1) is treated the same as RESULT_OK: this screen
                    // reports RESULT_OK to its own caller and closes.
                    case Activity.RESULT_FIRST_USER:
                        setResult(Activity.RESULT_OK, getIntent());
                        finish();
                        break;
                    case 40001:
                        // phone login screen asked for WeChat login instead
                        tvWx.callOnClick();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private Handler mHander = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        // When returning from WeChat before a callback has reset goWxApp, the loading dialog is
        // dismissed after a 1000 ms delay; if an SDK callback ends the attempt first, the flag is
        // already false and nothing is scheduled.
        if (mDialog != null && goWxApp)
            mHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            }, 1000);

    }

}
