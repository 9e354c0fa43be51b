// Stand-in for com.umeng.socialize.utils.ShareBoardlistener (Umeng share SDK, not served): told which share
// board entry was tapped (share_media is null for a button added with addButton).
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
