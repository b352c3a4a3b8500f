// Stands in for Umeng share's PlatformConfig: the WeChat app key, which the stand-in share needs none of.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }
}
