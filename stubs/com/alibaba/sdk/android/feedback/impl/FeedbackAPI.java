// Stands in for Aliyun's FeedbackAPI: no feedback service; opens a plain feedback screen.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;

public class FeedbackAPI {
    private static Application sApp;

    public static void init(Application application, String appKey, String appSecret) {
        sApp = application;
    }

    public static void openFeedbackActivity() {
        sApp.startActivity(new Intent(sApp, FeedbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
