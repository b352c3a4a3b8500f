package com.sky.good.baseactivity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.sky.good.PriceApplication;
import com.sky.good.R;
import com.sky.good.utils.ServiceUrlUtil;
import com.sky.good.view.LoadingDialog;

/**
 * Fragment 基类：缓存的根视图、应用与接口地址（创建时即可用）、加载框、右侧滑入打开页面、防连点
 */
public class BaseFragment extends Fragment {
    protected View mFragmentView;
    protected PriceApplication mApp = PriceApplication.getApplication();
    protected ServiceUrlUtil urlUtil = ServiceUrlUtil.getInstance(mApp);
    protected Toolbar mToolbar;
    protected TextView mToolbarTitle;
    private LoadingDialog mDialog;
    private long lastClickTime;

    /**
     * 在 mFragmentView 中查找
     */
    public <T extends View> T getView(int id) {
        return mFragmentView.findViewById(id);
    }

    public void startActivityLeftIn(Intent intent) {
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    /**
     * 结果回到本 Fragment 的 onActivityResult
     */
    public void startActivityLeftIn(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    public void showLoading() {
        if (getActivity() == null) return;
        if (mDialog == null) {
            mDialog = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
        }
        mDialog.show();
    }

    public void dismissLoading() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 与上次记下的点击相隔不到 500 毫秒
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
