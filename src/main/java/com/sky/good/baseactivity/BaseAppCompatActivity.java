package com.sky.good.baseactivity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.sky.good.R;
import com.sky.good.bean.ShareBean;
import com.sky.good.utils.AnalysisUtils;
import com.sky.good.utils.ServiceUrlUtil;
import com.sky.good.utils.ToastUtil;
import com.sky.good.view.LoadingDialog;
import com.sky.good.view.SharePopupWindow;
import com.sky.good.view.SimpleShareClickListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Method;

/**
 * AppCompat 页面基类：接口地址、加载框、统计、控件查找、返回键拦截、分享面板。
 * 启动页也继承它，所以这里不做任何需要隐私同意的初始化
 */
public class BaseAppCompatActivity extends AppCompatActivity {
    private static final String TAG = "BaseAppCompatActivity";
    protected ServiceUrlUtil urlUtil;
    protected LoadingDialog mDialog;
    protected AnalysisUtils mAnalysis = AnalysisUtils.getInstance();
    protected IPressedListener mPressedListener;
    protected SharePopupWindow mSharePopup;
    protected SimpleShareClickListener mShareClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urlUtil = ServiceUrlUtil.getInstance(getApplicationContext());
        mDialog = new LoadingDialog(this, R.layout.view_tips_loading2);
    }

    public <T extends View> T getView(int id) {
        return findViewById(id);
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

    /**
     * 分享本应用的面板（首页与设置页）
     */
    public void showSharePopup() {
        if (mSharePopup == null) {
            mShareClickListener = new SimpleShareClickListener(this);
            mSharePopup = new SharePopupWindow(this);
            mSharePopup.setClickListener(mShareClickListener);
            mSharePopup.setShareData(new ShareBean(tagerUrl, title, title, imageUrl, description));
            mShareClickListener.setPopupWindow(mSharePopup);
            mShareClickListener.setUMShareListener(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    Log.d(TAG, "onStart: ");
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    Log.d(TAG, "onResult: " + share_media);
                    if (mShareClickListener != null) {
                        mShareClickListener.addAnalysis();
                    }
                    if (mSharePopup != null) {
                        mSharePopup.dismiss();
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    Log.d(TAG, "onError: " + share_media + "," + throwable);
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    ToastUtil.showToast(BaseAppCompatActivity.this, "分享已取消");
                    Log.d(TAG, "onCancel: " + share_media);
                }
            });
        }
        mSharePopup.showPopupWindow();
    }


    private final String tagerUrl = "http://www.shopsite.example/?device=andriod&v=2.0&product=shopapp&tag=shareapp";
    private final String imageUrl = "http://image.shopsite.example/images/shopiphone/v2.0/icon_120_c_8.png";
    private final String title = "优选站_ShopSite_你不是一个人在剁手";
    private final String description = "优选站每天更新电商的划算促销,推荐口碑好,价格好的东西.每天上优选站,都能发现神价格,天天剁手停不下来";

    public interface IPressedListener {
        boolean handlerPressed();
    }
}
