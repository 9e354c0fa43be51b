/*
 * Nested scroll view whose interception of move events is switched by setDispath. While the flag
 * is true, every ACTION_MOVE is intercepted, so children receive a cancel and this view handles
 * the drag. While it is false, moves reach the children.
 */
package com.tellavex.electronicworkshop.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tellavex.electronicworkshop.iml.ScrollViewListener;

@SuppressLint("NewApi")
public class MyScrollView extends NestedScrollView {

	/**
	 * Starts as true, so move events are intercepted until setDispath(false) is called.
	 */
	private boolean isDispath = true;

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return isDispath;
		}
		// Down and up events still go through NestedScrollView's own logic, which sets up its drag
		// state.
		return super.onInterceptTouchEvent(ev);
	}

	public void setDispath(boolean isDispath) {
		this.isDispath = isDispath;
	}

	private ScrollViewListener scrollViewListener = null;

	public void setOnScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	private boolean isBottom = false;


	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
