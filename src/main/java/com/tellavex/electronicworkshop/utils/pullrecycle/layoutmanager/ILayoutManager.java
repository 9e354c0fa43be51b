/*
 * Common contract over grid and linear layout managers for reading visible positions, detecting
 * that the footer is reached and returning the RecyclerView layout manager itself.
 */
package com.tellavex.electronicworkshop.utils.pullrecycle.layoutmanager;

import android.support.v7.widget.RecyclerView;

import com.tellavex.electronicworkshop.utils.pullrecycle.BaseRecyclerAdapter;

public interface ILayoutManager {
    int getFirstVisibleItemPosition();

    int getLastVisibleItemPosition();

    void setRecyclerAdapter(BaseRecyclerAdapter adapter);

    boolean isScrollToFooter(int footerPos);

    RecyclerView.LayoutManager getLayoutManager();
}
