/*
 * Grid layout manager adapted to ILayoutManager. The visible-position queries delegate to
 * GridLayoutManager, and getLayoutManager returns the instance itself. setRecyclerAdapter installs
 * a footer span lookup built from the adapter. Footer detection counts the footer as reached once
 * an item within one row's worth of positions before it is visible.
 */
package com.tellavex.electronicworkshop.utils.pullrecycle.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.tellavex.electronicworkshop.utils.pullrecycle.BaseRecyclerAdapter;
import com.tellavex.electronicworkshop.utils.pullrecycle.FooterSpanSizeLookup;

public class XGridLayoutManager extends GridLayoutManager implements ILayoutManager {

    public XGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public XGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public XGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public int getFirstVisibleItemPosition() {
        return findFirstVisibleItemPosition();
    }

    @Override
    public int getLastVisibleItemPosition() {
        return findLastVisibleItemPosition();
    }

    @Override
    public void setRecyclerAdapter(BaseRecyclerAdapter adapter) {
        // The span count is passed as an int read at this call, so call this after the span count
        // is final.
        setSpanSizeLookup(new FooterSpanSizeLookup(adapter, getSpanCount()));
    }

    @Override
    public boolean isScrollToFooter(int footerPos) {
        // With spanCount 3 and footerPos 10, this is true once the last visible position is 7 or
        // more.
        return findLastVisibleItemPosition() >= footerPos - getSpanCount();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return this;
    }
}
