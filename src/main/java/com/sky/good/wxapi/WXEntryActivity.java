/*
 * Lets WXCallbackActivity do its resume handling first, then finishes at once, so this screen
 * closes whenever it resumes.
 */
package com.sky.good.wxapi;

import android.util.Log;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    private final String TAG = WXEntryActivity.class.getSimpleName();

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        finish();
    }
}
