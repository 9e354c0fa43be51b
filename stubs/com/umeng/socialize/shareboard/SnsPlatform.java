// Stand-in for com.umeng.socialize.shareboard.SnsPlatform (Umeng share SDK, not served): one entry of the
// share board, a platform or a button added with ShareAction.addButton.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public String mKeyword;
    public String mShowWord;
    public SHARE_MEDIA mPlatform;
}
