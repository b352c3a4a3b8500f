/*
 * Tints a drawable resource without changing its other users: mutate gives this drawable its own
 * state, wrap lets tinting work on older API levels, and setTint applies the color.
 */
package com.sky.good.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableHelper {
    /**
     * 返回着色后的图片副本，不影响共用同一资源的其它图片
     */
    public static Drawable tintDrawable(Context context, @DrawableRes int resId, @ColorInt int color) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, resId).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
}
