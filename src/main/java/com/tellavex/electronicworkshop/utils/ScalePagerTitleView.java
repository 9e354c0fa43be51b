/*
 * A tab title for a pager indicator that switches between a bold 16dp label in the selected color
 * and a regular 14dp label in the normal color when the indicator selects or deselects it. The two
 * colors live in this class's own fields, and the overridden getters and setters read and write
 * those fields, so they are the colors applied.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.TypedValue;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 带缩放效果的title
 */

public class ScalePagerTitleView extends SimplePagerTitleView {
    private Context mContext;
    /**
     * Both colors stay 0, which is fully transparent, until their setters are called.
     */
    protected int mSelectedColor;
    protected int mNormalColor;
    public ScalePagerTitleView(Context context) {
        super(context);
        mContext = context;
    }
    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
        // The dp size is converted to pixels first and then set in COMPLEX_UNIT_PX, so it is not
        // scaled a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 16));
        getPaint().setFakeBoldText(true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 14));
        getPaint().setFakeBoldText(false);
    }

    @Override
    public int getSelectedColor() {
        return mSelectedColor;
    }

    @Override
    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    @Override
    public int getNormalColor() {
        return mNormalColor;
    }

    @Override
    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }
}
