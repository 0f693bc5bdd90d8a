package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK, which is not served: the share platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
