/*
 * A null-safe emptiness check for collections, used before reading configured lists.
 */
package com.sky.good.utils;

import java.util.Collection;

public class ArrayUtil {
    /**
     * 集合不为 null 且非空
     */
    public static boolean isValidate(Collection<?> list) {
        return list != null && !list.isEmpty();
    }
}
