package com.sky.good.baseactivity;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 普通 Activity 基类（对话框样式的页面用）
 */
public class BaseActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
