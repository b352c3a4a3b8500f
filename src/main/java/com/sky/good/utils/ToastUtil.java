/*
 * Shows short toasts through one shared Toast that is created on first use and later retargeted
 * with setText, so a new message replaces the visible one instead of queuing another toast. A null
 * Context falls back to the application context.
 */
package com.sky.good.utils;

import android.content.Context;
import android.widget.Toast;

import com.sky.good.PriceApplication;

public class ToastUtil {
    private static Toast toast = null;
    private static long lastTime=0;
    private static long nowTime=0;
    private static String oldMsg;
    public static void showToast(Context context,String msg) {
        if(context==null){
            context= PriceApplication.getApplication().getApplicationContext();
        }
        if (toast == null) {
            toast = Toast.makeText(context, msg,
                    Toast.LENGTH_SHORT);
            toast.show();
            lastTime = System.currentTimeMillis();
        } else {
            nowTime = System.currentTimeMillis();
            // A repeat of the last stored text re-shows the existing toast; any other text is
            // saved in oldMsg and replaces the toast's content.
            if (msg.equals(oldMsg)) {
                if (nowTime - lastTime > 0) {
                    toast.show();
                }
            } else {
                oldMsg = msg;
                toast.setText(msg);
                toast.show();
            }
        }
        lastTime = nowTime;
    }

    public static void showToast(Context context, int strID) {
        // context is used before the null fallback in showToast, so it must not be null here.
        String text=context.getString(strID);
        showToast(context, text);
    }
}
