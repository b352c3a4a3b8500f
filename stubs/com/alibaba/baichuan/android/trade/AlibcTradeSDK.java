// Stands in for Baichuan's AlibcTradeSDK: the SDK start, which only logs here.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.util.Log;

public class AlibcTradeSDK {
    public static void asyncInit(Application application) {
        Log.i("AlibcTradeSDK", "init");
    }
}
