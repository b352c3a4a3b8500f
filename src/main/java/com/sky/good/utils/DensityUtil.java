/*
 * Converts dp to whole pixels, rounding to the nearest: 5 dp at density 1.5 is 7.5, plus 0.5 gives
 * 8.
 */
package com.sky.good.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp 转 px
 */
public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return dpToPx(dp, context.getResources());
    }

    public static int dpToPx(float dp, Resources resources) {
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }
}
