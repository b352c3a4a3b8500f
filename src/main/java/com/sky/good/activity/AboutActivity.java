package com.sky.good.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sky.good.R;
import com.sky.good.baseactivity.SwipeBackConsumerActivity;

/**
 * 关于：应用名、版本号和简介
 */
public class AboutActivity extends SwipeBackConsumerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initToolbar();
        setToolbarTitle(R.string.str_about_title);
        ((TextView) getView(R.id.txt_about_version)).setText("V" + urlUtil.getAppVersionName());
    }
}
