/*
 * Regular expressions for recognising shop and site article URLs and mainland mobile numbers.
 */
package com.sky.good.utils;

import java.util.regex.Pattern;

public class PatternUtils {
    /**
     * 淘宝/天猫商品页，group(1) 为商品 id
     */
    public static final Pattern TB_DETAIL = Pattern.compile("(?:taobao|tmall)\\.com/[^?#]*(?:item|detail)[^?#]*\\?(?:[^#]*&)?id=(\\d+)");

    /**
     * 本站文章详情页，如 https://www.good.cc/123.html
     */
    private static final Pattern GOODCC_DETAIL = Pattern.compile("good\\.cc/\\d+\\.html");

    /**
     * Anchored to 11 digits: 1, then 3 to 9, then nine more; 15912345678 passes, 12912345678
     * fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean checkGoodccDetail(String url) {
        // find() accepts the pattern anywhere in the string, so the scheme, host prefix or query
        // around it do not matter.
        return GOODCC_DETAIL.matcher(url).find();
    }

    /**
     * 中国大陆手机号
     */
    public static boolean checkMobile(String phone) {
        return MOBILE.matcher(phone).matches();
    }
}
