/*
 * Activity subclass that adds no members and inherits all behaviour from Activity.
 */
package com.sky.good;

import android.app.Activity;

public class HuaweiPushNotityClickActivity extends Activity {
}
