package com.sky.good.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sky.good.R;
import com.sky.good.baseactivity.SwipeBackConsumerActivity;
import com.sky.good.fragment.SettingFragment;
import com.umeng.socialize.UMShareAPI;

/**
 * 设置页：工具栏下放 SettingFragment；"分享给好友"弹出基类的分享面板
 */
public class SettingActivity extends SwipeBackConsumerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolbar();
        setToolbarTitle(R.string.str_setting_title);
        getSupportFragmentManager().beginTransaction().replace(R.id.setting_content, new SettingFragment()).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
