/*
 * Stand-in for the Umeng share SDK (closed, not served): the platforms the app shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QZONE,
    SINA
}
