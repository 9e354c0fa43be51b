// Stand-in for com.umeng.socialize.shareboard.ShareBoardConfig (Umeng share SDK, not served): how the share
// board looks. Only the settings are kept.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int SHAREBOARD_POSITION_BOTTOM = 3;
    public static final int SHAREBOARD_POSITION_CENTER = 2;
    public static final int BG_SHAPE_NONE = 0;
    public static final int BG_SHAPE_CIRCULAR = 1;
    public static final int BG_SHAPE_ROUNDED_SQUARE = 2;

    public int mShareboardPosition = SHAREBOARD_POSITION_BOTTOM;
    public int mMenuBgShape = BG_SHAPE_CIRCULAR;
    public boolean mIndicatorVisibility = true;
    public boolean mTitleVisibility = true;
    public boolean mCancelBtnVisibility = true;

    public ShareBoardConfig setShareboardPostion(int position) {
        mShareboardPosition = position;
        return this;
    }

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        mMenuBgShape = shape;
        return this;
    }

    public ShareBoardConfig setIndicatorVisibility(boolean visibility) {
        mIndicatorVisibility = visibility;
        return this;
    }

    public ShareBoardConfig setTitleVisibility(boolean visibility) {
        mTitleVisibility = visibility;
        return this;
    }

    public ShareBoardConfig setCancelButtonVisibility(boolean visibility) {
        mCancelBtnVisibility = visibility;
        return this;
    }
}
