package com.sky.good.utils;

import android.content.Context;
import android.widget.Toast;

import com.sky.good.PriceApplication;

/**
 * One shared Toast is reused, so rapid calls update the text instead of queuing new toasts.
 */
public class ToastUtil {
    private static Toast toast = null;
    private static long time1=0;
    private static long time2=0;
    private static String oldMsg;
    public static void showToast(Context context,String msg) {
        if(context==null){
            // A null context falls back to the application context.
            context= PriceApplication.getApplication().getApplicationContext();
        }
        if (toast == null) {
            // oldMsg is not set on the first call, so a repeat of the first message takes the
            // setText branch.
            toast = Toast.makeText(context, msg,
                    Toast.LENGTH_SHORT);
            toast.show();
            time1 = System.currentTimeMillis();
        } else {
            time2 = System.currentTimeMillis();
            if (msg.equals(oldMsg)) {
                if (time2 - time1 > 0) {
                    toast.show();
                }
            } else {
                oldMsg = msg;
                toast.setText(msg);
                toast.show();
            }
        }
        time1 = time2;
    }

    public static void showToast(Context context, int strID) {
        String text=context.getString(strID);
        showToast(context, text);
    }
}
