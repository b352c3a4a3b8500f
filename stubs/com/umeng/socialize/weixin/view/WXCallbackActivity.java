// Stands in for Umeng share's WXCallbackActivity: the screen WeChat returns to; nothing returns here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
