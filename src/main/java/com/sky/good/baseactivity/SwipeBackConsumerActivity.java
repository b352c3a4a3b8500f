package com.sky.good.baseactivity;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.sky.good.PriceApplication;
import com.sky.good.R;

/**
 * 二级页面基类：沉浸状态栏、标准工具栏，从左边缘右滑关闭页面
 */
public class SwipeBackConsumerActivity extends BaseAppCompatActivity {
    protected PriceApplication mApp = PriceApplication.getApplication();
    protected ImmersionBar immersionBar;
    protected Toolbar mToolbar;
    /**
     * 按下点在左边缘时的 x，否则 -1
     */
    private float mSwipeDownX = -1;
    private float mSwipeDownY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersionBar = ImmersionBar.with(this).statusBarColor(R.color.whiteColor).statusBarDarkFont(true);
        immersionBar.init();
    }

    /**
     * 布局中 include 了 layout_toolbar：作为 ActionBar，返回键关闭页面，标题写在 my_toolbar_title
     */
    protected void initToolbar() {
        mToolbar = getView(R.id.my_toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    protected void setToolbarTitle(int resId) {
        setToolbarTitle(getString(resId));
    }

    protected void setToolbarTitle(String title) {
        ((TextView) mToolbar.findViewById(R.id.my_toolbar_title)).setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void hideKeyboard(IBinder token) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && token != null) {
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 从左边缘 24dp 内按下，横向右滑超过屏宽 1/3 且横向多于纵向时关闭页面
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mSwipeDownX = ev.getX() < 24 * getResources().getDisplayMetrics().density ? ev.getX() : -1;
            mSwipeDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mSwipeDownX >= 0) {
            float dx = ev.getX() - mSwipeDownX;
            mSwipeDownX = -1;
            if (dx > getWindow().getDecorView().getWidth() / 3f && dx > Math.abs(ev.getY() - mSwipeDownY)) {
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(ev);
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
