/*
 * Stand-in for the Umeng social SDK (not served): the platforms to share to or log in with.
 */
package com.umeng.socialize.bean;

/**
 * Only five platforms are listed, where the Umeng enum has many more, such as SMS and EMAIL.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
