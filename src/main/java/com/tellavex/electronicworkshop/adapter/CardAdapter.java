/*
 * Contract for a source that supplies a card count, a base elevation and the CardView at each
 * position.
 */
package com.tellavex.electronicworkshop.adapter;

import android.support.v7.widget.CardView;

//定义接口CardAdapter 用于获取CardView
public interface CardAdapter {
    //最大阴影高度因子
    int MAX_ELEVATION_FACTOR = 8;

    int getCount();

    float getBaseElevation();

    CardView getCardViewAt(int position);
}
