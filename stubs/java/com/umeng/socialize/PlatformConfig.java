package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK, which is not served: the stand-in share panel talks to no
 * platform, so the keys are not kept.
 */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
