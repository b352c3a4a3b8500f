/*
 * Two small view helpers: one sets margins on a view whose layout params support them, the other
 * calls Activity's hidden convertFromTranslucent method through reflection.
 */
package com.sky.good.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public class ViewUtil {
    public static void setMargins(View view, int left, int top, int right,
                                  int bottom) {
        // Views whose layout params have no margins are left unchanged without any signal.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            // requestLayout is needed for the new margins to take effect.
            view.requestLayout();
        }
    }

    public static void convertActivityFromTranslucent(Activity activity) {
        try {
            // A missing method or a failed call is caught and only printed, so the caller cannot
            // tell whether the conversion happened.
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
