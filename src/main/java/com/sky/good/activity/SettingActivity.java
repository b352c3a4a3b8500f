package com.sky.good.activity;

import android.os.Bundle;

import com.sky.good.R;
import com.sky.good.baseactivity.SwipeBackConsumerActivity;
import com.sky.good.fragment.SettingFragment;

/**
 * 设置页：工具栏下放 SettingFragment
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
}
