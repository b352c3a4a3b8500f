/*
 * Activity that calls finish right after super.onCreate, so it closes without showing any content.
 */
package com.sky.good;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class CallBackActivity extends Activity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
