/*
 * Vertical ScrollView that shares touch gestures with an outer or sibling scroller, working in one
 * of two modes chosen by whether parentScrollView is set. Without a parent it intercepts only
 * drags that are more vertical than horizontal, so sideways swipes reach horizontal children. With
 * a parent, ACTION_DOWN in onInterceptTouchEvent blocks the parent from intercepting and seeds the
 * touch state that onTouchEvent then uses. onTouchEvent lets the parent scroll until its content
 * is scrolled to the bottom, and hands a downward drag back to the parent once this view is at its
 * top. scrollTo(View) and resume() form a pair: the first scrolls a view near the top and
 * remembers the offset, and the second scrolls back by that offset.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.tellavex.electronicworkshop.iml.ScrollViewListener;

//自定义可联动ScrollView
//需要注意横向列表和纵向列表的滑动冲突问题
//当内部ListView滑动到顶时，将滑动事件交给ScrollView处理；不然内部父ScrollView滚动事件需要getScrollY() == 0 说明ScrollView滑到顶了，将滑动事件交给父ScrollView处理
public class InnerScrollView extends ScrollView {

    /**
     * Receives every scroll change, always with true as the last argument.
     */
    private ScrollViewListener scrollViewListener = null;
    private boolean onbottom = false;
    /**
     * Only read in no-parent mode; false makes onInterceptTouchEvent return false for every event,
     * so children get all touches.
     */
    private boolean canScroll = true;
    /**
     * A non-null value switches both touch handlers into nested mode, and setParentScrollAble
     * dereferences it, so it is only called from inside that mode.
     */
    public ScrollView parentScrollView  ;
    public ScrollView childScrollView1  ;
    public ScrollView childScrollView2  ;

    private MyListView childlv;

    /**
     * Down position in no-parent mode; each move is compared against it, not against the previous
     * move.
     */
    private float mDownPosX = 0;
    private float mDownPosY = 0;


    public InnerScrollView(Context context) {
        super(context);
    }

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * 回调接口
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(l, t, oldl, oldt, true);
        }

    }

    public void setChildScrollView1(ScrollView childScrollView1){
        this.childScrollView1 = childScrollView1;
    }
    public void setChildScrollView2(ScrollView childScrollView2){
        this.childScrollView2 = childScrollView2;
    }

    /**
     * Offset of the last scrollTo(View), which resume() applies in reverse.
     */
    private int lastScrollDelta = 0;

    public void resume(){
        // Scrolls back by the remembered offset, clamped to 0..getScrollRange() with no overscroll
        // allowed, so the result differs from the old position if clamping hit or the content
        // changed since; resetting to 0 makes a second call a no-op.
        overScrollBy(0, -this.lastScrollDelta, 0, getScrollY(), 0, getScrollRange(), 0, 0, true);
        this.lastScrollDelta = 0;
    }

    /**
     * Gap in pixels left above the target view after scrollTo(View).
     */
    int mTop=10;
    public void scrollTo(View childView){
        // childView.getTop() is relative to its own parent, so this assumes that parent is the
        // scrolled content; e.g. top 500, mTop 10, scrollY 200 gives delta 290, ending at scrollY
        // 490 with the view 10 px below the edge.
        final int delta = childView.getTop() - this.mTop - getScrollY();
        this.lastScrollDelta = delta;
        overScrollBy(0, delta, 0, getScrollY(), 0, getScrollRange(), 0, 0, true);
    }


    /**
     * Content height minus viewport height, floored at 0; e.g. 1200 content in an 800 view gives
     * 400, and no child gives 0.
     */
    private int getScrollRange() {
        int scrollRange = 0;

        if (getChildCount() > 0) {
            View child = getChildAt(0);
            scrollRange = Math.max(0, child.getHeight() - (getHeight()));
        }

        return scrollRange;
    }

    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }


    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(parentScrollView == null){
            if (!canScroll) return false;
            float x = ev.getX();
            float y = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownPosX = x;
                    mDownPosY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // E.g. a move 30 px sideways and 10 px down from the down point is left to the
                    // children.
                    final float deltaX = Math.abs(x - mDownPosX);
                    final float deltaY = Math.abs(y - mDownPosY);
                    // 左右滑动时不拦截
                    if (deltaX > deltaY) {
                        return false;
                    }
            }
            return super.onInterceptTouchEvent(ev);
        }else{
            // Resets the accumulated distances and blocks the parent so this view gets the gesture
            // first; super still runs so ScrollView records the down.
            if (ev.getAction()== MotionEvent.ACTION_DOWN) {
                Log.e("child", "ACTION_DOWN" );
                currentY = (int) ev.getY();
                currentX = (int) ev.getX();
                xDistance = 0;
                yDistance = 0;
                setParentScrollAble(false);
                return super.onInterceptTouchEvent(ev);
            } else if(ev.getAction()== MotionEvent.ACTION_UP) {
                Log.e("child", "ACTION_UP" );
                setParentScrollAble(true);
            }else if(ev.getAction()==MotionEvent.ACTION_MOVE){
                Log.e("child", "ACTION_MOVE" );
            }
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Last touch position, seeded on ACTION_DOWN in onInterceptTouchEvent and advanced on each
     * move in onTouchEvent.
     */
    int currentY;
    int currentX;
    /**
     * Absolute movement summed since ACTION_DOWN, used to decide whether the gesture is mainly
     * vertical.
     */
    private float xDistance, yDistance;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(parentScrollView != null){
            // Parent content taller than its scrollY plus height means the parent is not at the
            // bottom; e.g. content 2000, height 800, scrollY 1000 gives 1800, so the parent
            // scrolls first.
            int parentViewHeight = parentScrollView.getChildAt(0).getMeasuredHeight();
            int parentScrollY = parentScrollView.getScrollY() + parentScrollView.getHeight();
            if(parentViewHeight > parentScrollY) {
                setParentScrollAble(true);
            }else {
                if (ev.getAction() == MotionEvent.ACTION_MOVE ) {
                    //判断是否滚动到顶部
                    int scrollY = getScrollY();
                    int y = (int) ev.getY();
                    int x = (int) ev.getX();
                    xDistance+= Math.abs(currentX -x);
                    yDistance+= Math.abs(currentY -y);
                    // A mainly vertical drag with the finger moving down while this view is
                    // already at scrollY 0 is handed to the parent and consumed; e.g. sums x 5, y
                    // 40, with y going from 300 to 320.
                    if (xDistance <= yDistance && currentY < y  ) {
                        if (scrollY <= 0) {
                            setParentScrollAble(true);
                            return true;
                        }else {
                            Log.e("onInterceptTouchEvent","999");
                        }
                    }

                    currentY = y;
                    currentX = x;
                }
            }
            return super.onTouchEvent(ev);
        }else{
            return super.onTouchEvent(ev);
        }

    }

    public void setChildlv(MyListView lv){
        this.childlv = lv;
    }


    //设置父ScrollView是否可用
    private void setParentScrollAble(boolean flag) {
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }



}
