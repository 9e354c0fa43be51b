/*
 * Lets the pull-to-refresh list take part in nested scrolling, so a parent that supports it can
 * react to the list's scrolls and flings. Each NestedScrollingChild method forwards to a single
 * NestedScrollingChildHelper bound to this view. The helper holds the enabled flag and the current
 * nested-scrolling parent.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyFreshListView extends PullToRefreshListView implements
        NestedScrollingChild {
    /**
     * Created in the constructor before setNestedScrollingEnabled is called, and shared by all the
     * overrides below.
     */
    private final NestedScrollingChildHelper mScrollingChildHelper;

    public MyFreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollingChildHelper = new NestedScrollingChildHelper(this);
        // Enabled only from API 21; on older versions the helper keeps its default, which is
        // disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);
        }
    }

    // Nested Scroll implements
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Only the helper's flag changes; the framework View's own nested-scrolling flag is not
        // updated.
        mScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mScrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mScrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mScrollingChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mScrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                                        int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        // offsetInWindow, when not null, receives how far this view moved in its window while the
        // event was dispatched.
        return mScrollingChildHelper.dispatchNestedScroll(dxConsumed,
                dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed,
                                           int[] offsetInWindow) {
        // consumed receives the dx and dy the parent used up; the caller should scroll itself only
        // by what remains.
        return mScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed,
                offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY,
                                       boolean consumed) {
        return mScrollingChildHelper.dispatchNestedFling(velocityX, velocityY,
                consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mScrollingChildHelper.dispatchNestedPreFling(velocityX,
                velocityY);
    }
}
