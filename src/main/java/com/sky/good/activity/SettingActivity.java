package com.sky.good.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sky.good.R;
import com.sky.good.baseactivity.SwipeBackConsumerActivity;
import com.sky.good.bean.ShareBean;
import com.sky.good.fragment.SettingFragment;
import com.sky.good.utils.ToastUtil;
import com.sky.good.view.SharePopupWindow;
import com.sky.good.view.SimpleShareClickListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 设置页：工具栏下放 SettingFragment；"分享给好友"在这里弹出与首页 MainActivity.showSharePopup 相同的分享面板
 */
public class SettingActivity extends SwipeBackConsumerActivity {
    private static final String TAG = "SettingActivity";
    private SharePopupWindow mSharePopup;
    private SimpleShareClickListener mShareClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolbar();
        setToolbarTitle(R.string.str_setting_title);
        getSupportFragmentManager().beginTransaction().replace(R.id.setting_content, new SettingFragment()).commitAllowingStateLoss();
    }

    public void showSharePopup() {
        if (mSharePopup == null) {
            mShareClickListener = new SimpleShareClickListener(this);
            mSharePopup = new SharePopupWindow(this);
            mSharePopup.setClickListener(mShareClickListener);
            mSharePopup.setShareData(new ShareBean("http://www.shopsite.example/?device=andriod&v=2.0&product=shopapp&tag=shareapp",
                    "优选站_ShopSite_你不是一个人在剁手", "优选站_ShopSite_你不是一个人在剁手",
                    "http://image.shopsite.example/images/shopiphone/v2.0/icon_120_c_8.png",
                    "优选站每天更新电商的划算促销,推荐口碑好,价格好的东西.每天上优选站,都能发现神价格,天天剁手停不下来"));
            mShareClickListener.setPopupWindow(mSharePopup);
            mShareClickListener.setUMShareListener(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    mShareClickListener.addAnalysis();
                    mSharePopup.dismiss();
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    Log.d(TAG, "onError: " + share_media + "," + throwable);
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    ToastUtil.showToast(SettingActivity.this, "分享已取消");
                }
            });
        }
        mSharePopup.showPopupWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
