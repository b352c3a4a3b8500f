/*
 * Reads Android system properties by loading the platform class android.os.SystemProperties
 * through reflection and invoking its static get or getInt with the caller's key and default. Any
 * failure during lookup or invocation falls back to the default, except IllegalArgumentException,
 * which is rethrown to the caller.
 */
package com.sky.good.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 该类用于读取Android系统属性
 */

public class SystemPropertiesProxy {

    public static String get(Context context, String key) {
        return get(context, key, "");
    }

    /**
     * 获取指定key的值，读取失败时返回defaultValue
     */
    public static String get(Context context, String key, String defaultValue) {
        String value = defaultValue;
        ClassLoader cl = context.getClassLoader();
        try {
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class, String.class};

            Method get = SystemProperties.getMethod("get", paramTypes);

            //参数
            Object[] params = {key, defaultValue};
            // The Class object is passed as the receiver, which reflection ignores for a static
            // method.
            value = (String) get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            // Rethrown rather than swallowed; every other failure, such as a missing class or
            // method, yields defaultValue.
            throw iAE;
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * 获取指定key的值，若不存在，则返回defaultValue
     */
    public static Integer getInt(Context context, String key, int defaultValue) throws IllegalArgumentException {
        Integer value = defaultValue;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class, int.class};

            Method get = SystemProperties.getMethod("getInt", paramTypes);

            //参数
            Object[] params = {key, new Integer(defaultValue)};
            value = (Integer) get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }
}
