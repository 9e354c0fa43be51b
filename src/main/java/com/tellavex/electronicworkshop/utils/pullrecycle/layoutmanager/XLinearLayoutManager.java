/*
 * Linear layout manager adapted to ILayoutManager; the position queries delegate to
 * LinearLayoutManager and getLayoutManager returns the instance itself.
 */
package com.tellavex.electronicworkshop.utils.pullrecycle.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.tellavex.electronicworkshop.utils.pullrecycle.BaseRecyclerAdapter;

public class XLinearLayoutManager extends LinearLayoutManager implements ILayoutManager {

    public XLinearLayoutManager(Context context) {
        super(context);
    }

    public XLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public XLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getFirstVisibleItemPosition() {
        return findFirstVisibleItemPosition();
    }

    @Override
    public int getLastVisibleItemPosition() {
        return findLastVisibleItemPosition();
    }

    /**
     * Linear rows take the full cross-axis size, so no span lookup is installed and the adapter is
     * ignored.
     */
    @Override
    public void setRecyclerAdapter(BaseRecyclerAdapter adapter) {}

    @Override
    public boolean isScrollToFooter(int footerPos) {
        // This uses exact equality. With footerPos 10 it is true only while position 9 is the last
        // visible one, and false once position 10 itself is the last visible.
        return findLastVisibleItemPosition() == footerPos - 1;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return this;
    }
}
