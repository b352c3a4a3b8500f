/*
 * Starts asynchronous image uploads through an OSS client. asyncPutImage builds a put request from
 * an object key and a local file path and turns on CRC64 checking. When a callback address has
 * been set, it also attaches a server callback. It then hands the request to the client together
 * with the completion callback given at construction. setCallbackAddress must run before
 * asyncPutImage for that upload to carry the callback.
 */
package com.sky.good.Oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.util.HashMap;

/**
 * 进行异步上传图片
 */

public class OssService {
    private static String TAG = "OssService";
    private static String mResumableObjectKey = "resumableObject";


    private String mBucket;

    public OSS mOss;

    private OSSCompletedCallback mCallback;

    private String mCallbackAddress;


    public OssService(OSS ossClient, String bucket, OSSCompletedCallback uploadCallback) {
        mOss = ossClient;
        mBucket = bucket;
        mCallback = uploadCallback;
    }

    public void initOss(OSS ossClient){
        this.mOss = ossClient;
    }


    public String getCallbackAddress(){
        return mCallbackAddress;
    }

    public void setCallbackAddress(String newAddress){
        mCallbackAddress = newAddress;
    }



    public void asyncPutImage(String objectKey, String localFile) {
        // An empty key only logs a warning and sends nothing, so the completion callback never
        // fires for it.
        if (objectKey.equals("")) {
            Log.w("AsyncPutImage", "ObjectNull");
            return;
        }

        final PutObjectRequest put = new PutObjectRequest("goodccimage", objectKey, localFile);

        put.setCRC64(OSSRequest.CRC64Config.YES);


        if (mCallbackAddress != null){
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl",mCallbackAddress);
                    // OSS replaces the ${object} variable with the stored object key, so the
                    // callback server receives the uploaded file's name.
                    put("callbackBody","filename=${object}");
                }
            } );
        }

        mOss.asyncPutObject(put, mCallback);
    }
}
