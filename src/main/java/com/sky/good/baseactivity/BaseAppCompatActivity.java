package com.sky.good.baseactivity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.sky.good.R;
import com.sky.good.utils.AnalysisUtils;
import com.sky.good.utils.ServiceUrlUtil;
import com.sky.good.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

/**
 * AppCompat 页面基类：接口地址、加载框、统计、控件查找、返回键拦截。
 * 启动页也继承它，所以这里不做任何需要隐私同意的初始化
 */
public class BaseAppCompatActivity extends AppCompatActivity {
    private static final String TAG = "BaseAppCompatActivity";
    protected ServiceUrlUtil urlUtil;
    protected LoadingDialog mDialog;
    protected AnalysisUtils mAnalysis = AnalysisUtils.getInstance();
    protected IPressedListener mPressedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urlUtil = ServiceUrlUtil.getInstance(getApplicationContext());
        mDialog = new LoadingDialog(this, R.layout.view_tips_loading2);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    public void showLoading() {
        if (!isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissLoading() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 返回键先交给它（如 Fragment 关闭图片查看），返回 true 表示已处理
     */
    public void setPressedListener(IPressedListener listener) {
        mPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (mPressedListener != null && mPressedListener.handlerPressed()) return;
        super.onBackPressed();
    }

    /**
     * 保存状态后把 FragmentManager 标回未保存，避免之后的 Fragment 事务抛 state loss 异常
     */
    protected void invokeFragmentManagerNoteStateNotSaved() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            Method method = fm.getClass().getDeclaredMethod("noteStateNotSaved");
            method.setAccessible(true);
            method.invoke(fm);
        } catch (Exception e) {
            Log.e(TAG, "invokeFragmentManagerNoteStateNotSaved: " + e);
        }
    }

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

    public interface IPressedListener {
        boolean handlerPressed();
    }
}
