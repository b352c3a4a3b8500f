/*
 * Handles a tap on a push notification delivered through the Umeng notification activity. After
 * the superclass has processed the intent, the "body" extra is parsed as JSON into a UMessage, the
 * application's config data is loaded, and the application-wide click handler opens the screen for
 * that message. Any failure in parsing or opening is reported to analytics instead of crashing the
 * activity.
 */
package com.sky.good.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sky.good.PriceApplication;
import com.sky.good.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MiNotifyClickActivity extends UmengNotifyClickActivity {
    private static String TAG = "MiNotifyClickActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipush);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");

        try {
            UMessage message = new UMessage(new JSONObject(body));
            Log.d(TAG, "onMessage: parse success " + message);

            PriceApplication.getApplication().getConfigData();
            PriceApplication.getApplication().notificationClickHandler.openActivity(getApplicationContext(), message);
        } catch (Exception e) {
            MobclickAgent.reportError(this, e);
        }
        // String.valueOf logs a missing body as "null" instead of throwing.
        Log.i(TAG, String.valueOf(body));
    }
}
