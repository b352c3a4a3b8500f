/*
 * Drives the send-code button of a login form: getVerifyCode checks the phone text, disables the
 * button, posts the number to the SMS-code endpoint, and on status 1 starts countDown, which shows
 * the remaining seconds on the button and then restores its label and enables it. Any other status
 * or a request error re-enables the button at once. The button is the only state shared between
 * the request callback and the timer.
 */
package com.sky.good.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.sky.good.R;
import com.sky.good.bean.ResLoginCode;
import com.sky.good.bean.response.DefaultStringCallback;
import com.sky.good.bean.response.IResponseCallback;

import okhttp3.Request;

/**
 * 短信验证码：校验手机号，请求发送，按钮倒计时（服务器给的等待秒数）后才能再发
 */
public class VerifyCodeManager {
    private final Context mContext;
    private final EditText phoneEdit;
    private final Button sendButton;
    private final CharSequence sendText;
    private final ServiceUrlUtil urlUtil;

    public VerifyCodeManager(Context context, EditText phoneEdit, Button sendButton) {
        this.mContext = context;
        this.phoneEdit = phoneEdit;
        this.sendButton = sendButton;
        // Captured once so onFinish can restore the label after the countdown has overwritten it.
        this.sendText = sendButton.getText();
        this.urlUtil = ServiceUrlUtil.getInstance(context);
    }

    public void getVerifyCode() {
        String phone = phoneEdit.getText().toString().trim();
        // Empty input and an invalid number each stop with a toast before anything is sent,
        // leaving the button enabled.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(mContext, R.string.tip_phone_can_not_be_empty);
            return;
        }
        if (!PatternUtils.checkMobile(phone)) {
            ToastUtil.showToast(mContext, R.string.tip_phone_regex_not_right);
            return;
        }
        // Disabled before the request so repeated taps cannot send several codes while it is in
        // flight.
        sendButton.setEnabled(false);
        urlUtil.createPost(mContext)
                .url(urlUtil.getSmsCode())
                .addParams("tel", phone)
                .build()
                .execute(new DefaultStringCallback(mContext, new IResponseCallback<String>() {
                    @Override
                    public void success(String result) {
                        ResLoginCode code = JSON.parseObject(result, ResLoginCode.class);
                        if (code.getStatus() == 1) {
                            // A wait of 0 or less from the server falls back to 60 seconds.
                            countDown(code.getSendCodeWaitSec() > 0 ? code.getSendCodeWaitSec() : 60);
                        } else {
                            sendButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void error(Exception e) {
                        sendButton.setEnabled(true);
                    }

                    @Override
                    public void before(Request request) {
                    }

                    @Override
                    public void after() {
                    }
                }));
    }

    private void countDown(int seconds) {
        new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the label never shows 0 while time remains: 59001 ms left gives
                // (59001 + 999) / 1000 = 60.
                sendButton.setText((millisUntilFinished + 999) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                sendButton.setText(sendText);
                sendButton.setEnabled(true);
            }
        }.start();
    }
}
