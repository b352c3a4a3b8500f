/*
 * Reports a notch screen if any of four vendor checks says so, tried in order and stopping at the
 * first true: a MIUI system property read through SystemPropertiesProxy, an OPPO package-manager
 * feature, and two static methods reached by reflection through invoke.
 */
package com.sky.good.utils;

import android.content.Context;

/**
 * 刘海屏判断：小米、OPPO、华为、vivo 各自的方式
 */
public class NotchUtil {
    public static boolean hasNotchScreen(Context context) {
        return SystemPropertiesProxy.getInt(context, "ro.miui.notch", 0) == 1
                || context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")
                || invoke(context, "com.huawei.android.util.HwNotchSizeUtil", "hasNotchInScreen")
                || invoke(context, "android.util.FtFeature", "isFeatureSupport", 0x20);
    }

    private static boolean invoke(Context context, String className, String method, Object... args) {
        try {
            // No args looks up a method with no parameters; any args look up a method with a
            // single int parameter.
            Class<?>[] types = args.length == 0 ? new Class<?>[0] : new Class<?>[]{int.class};
            return (Boolean) context.getClassLoader().loadClass(className)
                    .getMethod(method, types).invoke(null, args);
        } catch (Exception e) {
            // A missing class or method, a non-Boolean result or a null result that fails unboxing
            // all end here as false.
            return false;
        }
    }
}
