// Stand-in for umeng's share platform enum (not served): the platforms the share board offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only four platforms, unlike umeng's enum, which has many more.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
