/*
 * Opens an incoming link. It reads the launching Intent's data URI as a string, requests app
 * config, and after delayMillis asks ServerRequestManager to open that URL with the main screen
 * started as well, then finishes. Umeng analytics records its resume and pause.
 */
package com.sky.good;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;

import com.sky.good.utils.ServerRequestManager;
import com.umeng.analytics.MobclickAgent;

public class RequestSchemeActivity extends Activity {
  private String url;
  private ServerRequestManager request;
  private PriceApplication mApp;
  private String TAG = RequestSchemeActivity.class.getSimpleName();
  private Handler mHandler = new Handler();
  private long delayMillis = 1000;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Uri data = getIntent().getData();
    Log.d(TAG, "onCreate: " + data);
    // The intent must carry data; an intent without a URI fails here.
    url = data.toString();
    Log.d(TAG, "onCreate: " + url);
    mApp = PriceApplication.getApplication();
    mApp.getConfigData();
    request = new ServerRequestManager(this);
    // Makes the request manager also start the main screen when it opens the URL.
    request.setStartMainActivity(true);
    // The URL opens after 1000 ms. If the activity is destroyed sooner, onDestroy removes this run
    // and the link is never opened.
    mHandler.postDelayed(new Runnable() {
      @Override public void run() {
        request.OpenThirdPlatformUrl(url);
        finish();
      }
    }, delayMillis);
  }


  @Override protected void onResume() {
    super.onResume();
    Log.d(TAG, "onResume: ");
    MobclickAgent.onResume(this);
  }

  @Override protected void onPause() {
    super.onPause();
    Log.d(TAG, "onPause: ");
    MobclickAgent.onPause(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    mHandler.removeCallbacksAndMessages(null);
  }
}
