// Stand-in for com.android.tedcoder.wkvideoplayer.view.MediaController (tedcoder WkVideoPlayer, not served):
// the player's control bar; here a plain bar that knows its page type (expanded or shrunk).
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {

    public enum PageType {
        EXPAND, SHRINK
    }

    private PageType mPageType = PageType.SHRINK;

    public MediaController(Context context) {
        super(context);
    }

    public void setPageType(PageType pageType) {
        mPageType = pageType;
    }
}
