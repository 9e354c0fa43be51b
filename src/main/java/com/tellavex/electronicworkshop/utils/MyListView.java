/*
 * Shares vertical drags between this ListView and a parent ScrollView given through
 * setParentScrollView. On touch down the parent is told not to intercept, and on touch up it may
 * intercept again. If the parent can still scroll down, it is allowed to intercept. Once the
 * parent is at its bottom, a mostly vertical downward drag with the list already at its top hands
 * the gesture back to the parent. scrollTo shifts the list by an offset, and resume undoes that
 * shift.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class MyListView extends ListView {
	
	public MyListView(Context context) {
		super(context);
	}
	
	
	
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * Scrolls back by the delta stored by the last scrollTo and then clears it, so calling it
	 * again does nothing.
	 */
	public void resume() {
		overScrollBy(0, -lastScrollDelta, 0, getScrollY(), 0,
				getScrollRange(), 0, 0, true);
		lastScrollDelta = 0;
	}

	public void scrollTo(View child) {
		// The delta aligns the child's top with mTop (10 px): with child top 110 and scrollY 30 it
		// is 110 - 10 - 30 = 70.
		int delta = child.getTop() - mTop;
		delta -= getScrollY();
		lastScrollDelta = delta;
		overScrollBy(0, delta, 0, getScrollY(), 0, getScrollRange(), 0, 0, true);
	}

	/**
	 * The first child's height minus this view's height, never below 0, and 0 when the list has no
	 * children.
	 */
	private int getScrollRange() {
		return getChildCount() > 0 ? Math.max(0,
				getChildAt(0).getHeight() - getHeight()) : 0;
	}


	
	private boolean onbottom = false;
	private boolean canScroll = true;
	public ScrollView parentScrollView;
	public ScrollView childScrollView;
	/**
	 * Last touch position; onTouchEvent updates it on each move so the distances grow step by
	 * step.
	 */
	int currentY, currentX;
	/**
	 * Total absolute movement on each axis since the last ACTION_DOWN, used to tell horizontal
	 * drags from vertical ones.
	 */
	private float xDistance, yDistance;
	private int lastScrollDelta = 0;
	int childY;
	int mTop = 10;

	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Log.e("child", "ACTION_DOWN");
			currentY = (int) ev.getY();
			currentX = (int) ev.getX();
			xDistance = 0f;
			yDistance = 0f;
			// setParentScrollView must have been called before touches arrive, because this uses
			// parentScrollView directly.
			setParentScrollAble(false);
			return super.onInterceptTouchEvent(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			Log.e("child", "ACTION_UP");
			setParentScrollAble(true);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			Log.e("child", "ACTION_MOVE");
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 第一个子View
		View header = getChildAt(0);
		if (parentScrollView != null) {
			// The parent's content is taller than what it has scrolled past plus its height, so it
			// is not at its bottom yet and may intercept and scroll first.
			if (parentScrollView.getChildAt(0).getMeasuredHeight() > parentScrollView
					.getScrollY() + parentScrollView.getHeight()) {
				setParentScrollAble(true);
			} else {

				Log.e("list", "list");

				if (ev.getAction() == MotionEvent.ACTION_MOVE && header != null) {
					int headerHeight = header.getMeasuredHeight();
					int listViewHeight = getMeasuredHeight();

					int curX = (int) ev.getX();
					int curY = (int) ev.getY();

					// 增加了左右滑动距离过大的情况下不拦截的判定
					xDistance += Math.abs(currentX - curX);
					yDistance += Math.abs(currentY - curY);
					if (xDistance > yDistance) {

					} else if (currentY < curY) { // 下滑
						// 在上边的时候
						Log.e("getTop", "" + getChildAt(0).getTop());
						// The list is at its top when position 0 is the first visible item and its
						// top edge is at 0.
						if(getFirstVisiblePosition()==0&&getChildAt(0).getTop()==0){
				
							setParentScrollAble(true);// 父scrollView获取事件
							return true;
						}else{
							Log.e("onInterceptTouchEvent", "999");
						}
					}
					currentY = curY;
					currentX = curX;
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setParentScrollAble(boolean flag) {
		// true lets the parent intercept; false stops it.
		parentScrollView.requestDisallowInterceptTouchEvent(!flag);
	}

	

}
