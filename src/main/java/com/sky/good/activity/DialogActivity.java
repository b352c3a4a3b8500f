/*
 * Shows the activity_dialog layout on top of BaseActivity and adds no logic of its own.
 */
package com.sky.good.activity;

import android.os.Bundle;

import com.sky.good.R;
import com.sky.good.baseactivity.BaseActivity;

public class DialogActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

    }
}
