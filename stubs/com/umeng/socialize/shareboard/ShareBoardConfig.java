// Stand-in for com.umeng.socialize.shareboard.ShareBoardConfig (Umeng share SDK, not served): how the share
// board looks. The stand-in's board is a plain list, so the settings are taken and not kept.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int SHAREBOARD_POSITION_BOTTOM = 3;
    public static final int BG_SHAPE_CIRCULAR = 1;

    public ShareBoardConfig setShareboardPostion(int position) {
        return this;
    }

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        return this;
    }

    public ShareBoardConfig setIndicatorVisibility(boolean visibility) {
        return this;
    }

    public ShareBoardConfig setTitleVisibility(boolean visibility) {
        return this;
    }

    public ShareBoardConfig setCancelButtonVisibility(boolean visibility) {
        return this;
    }
}
