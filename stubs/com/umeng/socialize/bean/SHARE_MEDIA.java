// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng share SDK, not served): the share platforms.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA;

    /** The share-board entry of this platform; its keyword is the platform's name. */
    public SnsPlatform toSnsPlatform() {
        SnsPlatform platform = new SnsPlatform();
        platform.mKeyword = name();
        platform.mShowWord = name();
        platform.mPlatform = this;
        return platform;
    }
}
