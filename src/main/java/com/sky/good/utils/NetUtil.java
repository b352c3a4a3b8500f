/*
 * Wi-Fi check through the application's ConnectivityManager: true only when an active network
 * exists, is connected and is of type TYPE_WIFI; having no active network gives false.
 */
package com.sky.good.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sky.good.PriceApplication;

public class NetUtil {
    /**
     * 当前是否连着 WiFi
     */
    public static boolean IsWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) PriceApplication.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
