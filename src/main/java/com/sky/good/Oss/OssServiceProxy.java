/*
 * Public entry point for uploading one image file. The constructor builds an OSS client that takes
 * temporary credentials from a backend endpoint, then wraps it in an OssService with this object
 * as the completion callback. putImage derives the remote key and starts the upload. The SDK's
 * onSuccess and onFailure results are turned into Handler messages, so the optional LoadingDialog,
 * the toasts and IUploadCallback all run on the main thread. Call addCallbackParams before
 * putImage, because the callback address is read when the request is built.
 */
package com.sky.good.Oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.sky.good.bean.UploadImageBean;
import com.sky.good.utils.ServiceUrlUtil;
import com.sky.good.utils.StringUtil;
import com.sky.good.utils.ToastUtil;
import com.sky.good.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 上传图片的对外接口
 */

public class OssServiceProxy implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

    private static String TAG = "OssServiceProxy";

    private static final int WHAT_FAILE = 0;
    private static final int WHAT_SUCCESS = 1;
    private OssService mOssService;
    /**
     * Key prefix for uploads, extended once per instance by the constructor to a dated folder such
     * as images/UploadImage/User/yyyyMMdd/.
     */
    private String objectKey = "images/UploadImage/User/";

    private Context mContext;
    private LoadingDialog dialog;

    private IUploadCallback mCallback;

    /**
     * Bound to the main looper because the OSS completion callbacks may arrive off the UI thread,
     * and dialogs and toasts must not be touched there.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Here msg.obj is always a String, either the upload result text from onSuccess or
                // the error summary from onFailure.
                case WHAT_FAILE:
                    dismiss();
                    Log.e(TAG, msg.obj.toString());
                    ToastUtil.showToast(mContext, "上传图片失败，请重试");
                    MobclickAgent.reportError(mContext, msg.obj.toString());
                    if (mCallback != null) {
                        mCallback.error();
                    }
                    break;
                case WHAT_SUCCESS:
                    dismiss();
                    UploadImageBean uploadImageBean = (UploadImageBean) msg.obj;
                    // A parsed bean with no mCallback only dismisses the dialog. A null bean shows
                    // the failure toast instead and reports the error.
                    if (mCallback != null && uploadImageBean  != null) {
                        mCallback.success(uploadImageBean.getImgUrl());
                    } else if (uploadImageBean  == null) {
                        ToastUtil.showToast(mContext, "上传图片失败，请重试");
                        if (mCallback != null) {
                            mCallback.error();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public OssServiceProxy(Context context, IUploadCallback callback) {
        mContext = context;
        mCallback  = callback;
        objectKey+= new SimpleDateFormat("yyyyMMdd").format(new Date())+"/"; //设置图片的上传路径

        // Runs here so that mOssService is non-null for putImage and addCallbackParams, which use
        // the field directly.
        initOSS();
    }

    public OssService getOssService() {
        if (mOssService == null) {
            initOSS();
        }
        return mOssService;
    }

    public void initOSS() {
        // The SDK calls this when it needs credentials. The backend JSON must hold AccessKeyId,
        // AccessKeySecret, SecurityToken and Expiration. Any exception, from the network or a
        // missing field, is printed and null is returned, leaving the SDK without a token.
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() throws ClientException {
                try {
                    String responseStr = ServiceUrlUtil.getInstance(mContext).createGet(mContext)
                            .url(ServiceUrlUtil.backend("https://api.shop.example/Ajax/InterfaceNewiPhone.ashx?op=getsts")).build()
                            .execute().body().string();

                    JSONObject json = new JSONObject(responseStr);
                    return new OSSFederationToken(json.getString("AccessKeyId"), json.getString("AccessKeySecret"),
                            json.getString("SecurityToken"), json.getString("Expiration"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

        // Timeouts are 15000 ms each, and two retries allow up to three attempts per request.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        conf.setIpWithHeader("goodccimage.oss-cn-hangzhou.aliyuncs.com"); // 经IP访问OSS（系统属性good.backend）时的Host头

        OSSClient oss = new OSSClient(mContext.getApplicationContext(),
                ServiceUrlUtil.backend("https://oss-cn-hangzhou.aliyuncs.com"), credentialProvider, conf);

        OSSLog.enableLog();

        // Passing this as the completion callback routes every upload result into onSuccess or
        // onFailure below.
        mOssService = new OssService(oss, "goodccimage", this);
    }


    /**
     * localFile 为File文件名
     *
     * */
    public void putImage(String uuid, String localFile){
        // A missing file returns before the dialog is shown, and neither success nor error is
        // called on the callback.
        File file = new File(localFile);
        if(!file.exists()){
            Log.w("AsyncPutImage", "FileNotExist");
            Log.w("LocalFile", localFile);
            return;
        }
        showDialog();
        //后缀
        String fileName = file.getName();
        // For example, uuid "abc" and file "photo.jpg" give prefix + "abc.jpg". A name without a
        // dot gives prefix + "abc", and ".png" gives prefix + "abc.png".
        int dotIndex = fileName.lastIndexOf('.');
        String fileExt = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
        String remoteFileName = objectKey + uuid + fileExt;
        mOssService.asyncPutImage(remoteFileName, localFile);
    }

    /**
     * Adds key=value to the server callback URL and returns this for chaining. With no address
     * set, it starts from the default callback page. An empty key leaves the address unchanged. A
     * pair already found in the address as text is not added again.
     */
    public OssServiceProxy addCallbackParams(String key, String value){
        String address = mOssService.getCallbackAddress();
        if (TextUtils.isEmpty(address)) {
            address = ServiceUrlUtil.backend("https://www.shop.example/OssCallback.aspx");
        }
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(key)){
            return this;
        }
        if (address.contains(key + "=" + value)){
            return  this;
        }
        String newAddress = StringUtil.appendUrlParameters(address, key + "=" + value);
        mOssService.setCallbackAddress(newAddress);
        return this;
    }


    @Override
    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
        Log.d(TAG, "onSuccess: " + putObjectResult.toString());
        // Success requires a non-empty body returned by the callback server. An upload that was
        // stored but got no callback body is still reported as a failure.
        if (!TextUtils.isEmpty(putObjectResult.getServerCallbackReturnBody())){
            Message msg = new Message();
            msg.what = WHAT_SUCCESS;
            // The parsed UploadImageBean supplies the image URL passed to IUploadCallback.success
            // in the handler.
            msg.obj =  JSON.parseObject(putObjectResult.getServerCallbackReturnBody(), UploadImageBean.class);
            mHandler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = WHAT_FAILE;
            msg.obj = putObjectResult.toString();
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onFailure(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
        // 请求异常，客户端异常与服务端异常可能只有一个不为空
        String info = "onFailure: client error :" + (clientException != null ? clientException.getMessage() : null)
                + " |  service error code : " + (serviceException != null ? serviceException.getErrorCode() : null);
        Log.d(TAG, "onSuccess: " + info);
        mHandler.sendMessage(mHandler.obtainMessage(WHAT_FAILE, info));
    }


    /**
     * The dialog is optional, set through setDialog. When it is null, showDialog and dismiss do
     * nothing.
     */
    void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    void showDialog(){
        if (dialog != null) {
            dialog.show();
        }
    }

    public LoadingDialog getDialog() {
        return dialog;
    }

    public void setDialog(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * success receives the image URL taken from the callback body. error is called for every
     * failure that reaches the handler.
     */
    public interface IUploadCallback{
        void success(String url);
        void error();
    }
}
