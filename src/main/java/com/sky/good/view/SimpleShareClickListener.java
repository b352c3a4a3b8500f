/*
 * Handles taps on the share sheet. Each tap rebuilds a Umeng web link from the popup's ShareBean,
 * then copies its URL, closes the sheet, or starts a Umeng ShareAction for the chosen platform
 * with the registered UMShareListener. The popup is held weakly, so once it is collected, taps do
 * nothing. The chosen platform's server code lives in shareMediaServerValue, survives recreation
 * through saveInstanceState and recover, and is sent once by addAnalysis. setPopupWindow has to be
 * called before any tap, and exceptions in onClick are reported to Umeng analytics instead of
 * propagating.
 */
package com.sky.good.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sky.good.R;
import com.sky.good.bean.ShareBean;
import com.sky.good.bean.response.DefaultStringCallback;
import com.sky.good.bean.response.IResponseCallback;
import com.sky.good.utils.ServiceUrlUtil;
import com.sky.good.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;

import okhttp3.Request;

public class SimpleShareClickListener implements View.OnClickListener {
    /**
     * Weak so this listener does not keep a dismissed popup alive.
     */
    private WeakReference<SharePopupWindow> mPopup;
    private String TAG = SimpleShareClickListener.class.getSimpleName();
    private UMShareListener mShareListener;
    private Activity mActivity;
    private SHARE_MEDIA shareMedia;
    private UMWeb mWeb;
    private ShareBean share;
    /**
     * 0 means no share is waiting to be reported; 1 to 5 map to platforms as listed in the note
     * above addAnalysis.
     */
    private int shareMediaServerValue;
    private ServiceUrlUtil urlUtil;

    public SimpleShareClickListener(Activity context) {
        mActivity = context;
        urlUtil = ServiceUrlUtil.getInstance(context);
    }

    public void setUMShareListener(UMShareListener shareListener) {
        mShareListener = shareListener;
    }

    public void setPopupWindow(SharePopupWindow popup) {
        mPopup = new WeakReference<>(popup);
    }

    @Override
    public void onClick(View view) {
        try {
            // Throws if setPopupWindow was never called; the catch below then reports the
            // exception.
            SharePopupWindow popupWindow = mPopup.get();
            Log.d(TAG, "onClick: vid:" + view.getId());
            if (popupWindow == null) {
                return;
            }
            //create weblink
            mWeb = createUMWeb();
            // Null only when the popup is gone; building the link also refreshes share, which
            // addAnalysis and saveInstanceState rely on.
            if (mWeb == null) {
                return;
            }
            // Example: tapping btn_share_qqzone sets QZONE and code 5, then leaves the switch and
            // reaches the ShareAction below; close and copy return early and neither share nor set
            // a code.
            switch (view.getId()) {
                case R.id.btn_share_wx: {
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    shareMediaServerValue = 1;
                }
                break;
                case R.id.btn_share_wx_f:
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    shareMediaServerValue = 2;
                    break;
                case R.id.btn_share_sina:
                    shareMedia = SHARE_MEDIA.SINA;
                    shareMediaServerValue = 3;
                    break;
                case R.id.btn_share_qq:
                    shareMedia = SHARE_MEDIA.QQ;
                    shareMediaServerValue = 4;
                    break;
                case R.id.btn_share_qqzone:
                    shareMedia = SHARE_MEDIA.QZONE;
                    shareMediaServerValue = 5;
                    break;
                case R.id.iv_share_close:
                    popupWindow.dismiss();
                    return;
                case R.id.btn_share_copy:
                    //链接已复制到剪切板
                    ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the URL of the link just built from the current ShareBean, under the
                    // label url.
                    ClipData clip = ClipData.newPlainText("url", mWeb.toUrl());
                    clipboard.setPrimaryClip(clip);
                    popupWindow.dismiss();
                    ToastUtil.showToast(mActivity, R.string.str_copy_confirm);
                    return;
                default:
                    break;
            }

            // Results go to the UMShareListener set earlier; if none was set, null is passed as
            // the callback.
            new ShareAction(mActivity).setPlatform(shareMedia)
                    .withMedia(mWeb)
                    .setCallback(mShareListener).share();
        } catch (Exception exception) {
            MobclickAgent.reportError(mActivity, exception);
        }
    }

    private UMWeb createUMWeb() {
        if (mPopup != null && mPopup.get() != null) {
            share = mPopup.get().getShareData();
            // Throws if the popup holds no ShareBean, and onClick's catch absorbs it.
            mWeb = new UMWeb(share.getUrl());
            mWeb.setDescription(share.getDesc());
            mWeb.setThumb(new UMImage(mActivity, share.getPic()));
            mWeb.setTitle(share.getTitle());
            return mWeb;
        }
        return null;
    }

    /**
     * These keys must match the ones read in recover.
     */
    public void saveInstanceState(Bundle bundle) {
        bundle.putSerializable("ShareBean", share);
        bundle.putInt("ShareMediaValue", this.shareMediaServerValue);
    }

    public void recover(Bundle bundle) {
        // Restores the bean and code that addAnalysis needs if the activity is recreated before
        // the report is sent.
        this.share = (ShareBean) bundle.getSerializable("ShareBean");
        this.shareMediaServerValue = bundle.getInt("ShareMediaValue");
    }
    //share平台(1微信,2微信朋友圈,3微博,4qq,5qq空间)

    public void addAnalysis() {
        Log.d(TAG,"addAnalysis: " + shareMediaServerValue);
        // Zero means nothing to report, for example after a copy or close, or after an earlier
        // report already went out.
        if (shareMediaServerValue == 0) {
            return;
        }
        // Example: after a WeChat Moments share, sends a GET to the share callback endpoint with
        // shareplatform=2 and shareurl set to the bean's URL.
        urlUtil
                .createGet(mActivity)
                .url(urlUtil.shareCallback())
                .addParams("shareplatform", "" + shareMediaServerValue)
                .addParams("shareurl", share.getUrl())
                .build()
                .execute(
                        new DefaultStringCallback(
                                mActivity,
                                new IResponseCallback() {
                                    @Override
                                    public void before(Request request) {
                                        // Cleared as the request starts, so a second call before
                                        // another share sends nothing, even if this request fails.
                                        shareMediaServerValue = 0;
                                    }

                                    @Override
                                    public void after() {

                                    }

                                    @Override
                                    public void success(Object data) {

                                    }

                                    @Override
                                    public void error(Exception ex) {

                                    }
                                }
                        )
                );

    }
}
