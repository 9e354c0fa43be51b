// Stand-in for com.aspsine.swipetoloadlayout.SwipeToLoadLayout (JitPack only): a FrameLayout around the
// scrolling child with id "swipe_target" (else the first child). Dragging down when the target is at its
// top refreshes, dragging up when it is at its bottom loads more; setRefreshing(true)/setLoadingMore(true)
// start the same callbacks, and (false) ends them.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {

    private static final float TRIGGER_DP = 64f;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private final int mTouchSlop;
    private final float mTrigger;
    private float mInitialY;
    private int mDragDirection; // 1 = pulling down, -1 = pulling up, 0 = none

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = TRIGGER_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing || (refreshing && mLoadingMore)) {
            return;
        }
        mRefreshing = refreshing;
        if (refreshing && mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == mLoadingMore || (loadingMore && mRefreshing)) {
            return;
        }
        mLoadingMore = loadingMore;
        if (loadingMore && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    private View target() {
        int id = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
        View target = id != 0 ? findViewById(id) : null;
        return target != null ? target : getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing || mLoadingMore) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag(event.getY() - mInitialY);
                break;
            default:
                break;
        }
        return mDragDirection != 0;
    }

    /**
     * A drag here only records its direction and, on release, may start a refresh or load; nothing
     * is moved, whereas the library scrolls its header, target and footer with the finger while
     * the drag lasts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    startDrag(event.getY() - mInitialY);
                }
                return mDragDirection != 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dy = event.getY() - mInitialY;
                int direction = mDragDirection;
                mDragDirection = 0;
                if (direction > 0 && dy >= mTrigger) {
                    setRefreshing(true);
                } else if (direction < 0 && -dy >= mTrigger) {
                    setLoadingMore(true);
                }
                return direction != 0;
            default:
                return false;
        }
    }

    private void startDrag(float dy) {
        if (Math.abs(dy) <= mTouchSlop) {
            return;
        }
        View target = target();
        if (dy > 0 && (target == null || !target.canScrollVertically(-1))) {
            mDragDirection = 1;
        } else if (dy < 0 && (target == null || !target.canScrollVertically(1))) {
            mDragDirection = -1;
        }
    }
}
