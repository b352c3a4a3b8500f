/*
 * Start screen that gates the app on privacy consent before opening MainActivity. The consent
 * state is read from the application's agreePrivacy flag. When consent is missing, a popup is
 * shown, and its accept handler saves the flag. Both the consent path and the already-consented
 * path then wait delayMillis, run initAfterPrivacyPolicy and switch to MainActivity. All deferred
 * steps go through one Handler, whose pending work is cleared in onDestroy.
 */
package com.sky.good;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.sky.good.baseactivity.BaseAppCompatActivity;
import com.sky.good.utils.SpUtils;
import com.sky.good.view.PrivacyPolicyPoppup;
import com.umeng.message.PushAgent;

public class LoadingActivity extends BaseAppCompatActivity {
    private static String TAG = "com.sky.good.LoadingActivity";
    private PriceApplication mApp;
    private PrivacyPolicyPoppup mPopup;
    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * The 500 ms wait before initialisation is shared by the accept path and the already-consented
     * path.
     */
    private long delayMillis = 500L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PriceApplicationLoading", "onCreate: " + System.currentTimeMillis());
        // When this activity is not the root of its task, it finishes at once and skips the push,
        // privacy and launch steps.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        PushAgent.getInstance(this).onAppStart();

        mApp = PriceApplication.getApplication();
        Log.d(TAG, "onCreate: agreePrivacy:" + mApp.agreePrivacy);
        if (mApp.agreePrivacy == false) {
            mPopup = new PrivacyPolicyPoppup(this, mApp.getPrivacyPolicy(), mApp.getPrivacyPolicyUrl(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consent is written to preferences and to the in-memory flag before the popup
                    // closes.
                    SpUtils.putBoolean(mApp, "privacypolicy", true);
                    mApp.agreePrivacy = true;
                    // The null and isShowing checks keep dismiss from running on a popup that is
                    // not currently on screen.
                    if (mPopup != null && mPopup.isShowing()) {
                        mPopup.dismiss();
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mApp.initAfterPrivacyPolicy();
                            startActivity(new Intent(LoadingActivity.this, MainActivity.class));
                            finish();
                        }
                    }, delayMillis);
                }
            });
            // Posting the show defers it until after onCreate returns instead of calling it during
            // creation.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPopup.showPopupWindow();
                }
            }, 1);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mApp.initAfterPrivacyPolicy();
                    startActivity(new Intent(LoadingActivity.this, MainActivity.class));
                    finish();
                }
            }, delayMillis);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left during the delay neither initialises nor opens MainActivity.
        mHandler.removeCallbacksAndMessages(null);
    }
}
