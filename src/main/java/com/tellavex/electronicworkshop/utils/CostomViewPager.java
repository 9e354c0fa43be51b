/*
 * Makes the pager's height follow the current page. Callers register each page's view by position;
 * resetHeight stores the position and requests a layout; onMeasure then measures that page with
 * unbounded height and forces the pager to exactly that height. A position with no registered view
 * leaves the pager measured normally.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * A ViewPager as tall as the page it shows: setObjectForPosition records each page's view and
 * resetHeight(position) re-measures the pager to that page.
 */
public class CostomViewPager extends ViewPager {

    /**
     * Keyed by page position; registering a second view for the same position replaces the first.
     */
    private final HashMap<Integer, View> views = new HashMap<>();
    private int current = 0;

    public CostomViewPager(Context context) {
        super(context);
    }

    public CostomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        views.put(position, view);
    }

    public void resetHeight(int position) {
        current = position;
        // Layout is requested only when more views are registered than the position number;
        // otherwise current is still stored and used at the next measure.
        if (views.size() > position) {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = views.get(current);
        if (view != null) {
            // UNSPECIFIED lets the page report its full content height instead of being limited by
            // the pager's present height.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = view.getMeasuredHeight();
            // A zero height keeps the incoming spec; otherwise the layout params get the same
            // height so the parent lays the pager out at that fixed size.
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                ViewGroup.LayoutParams lp = getLayoutParams();
                if (lp != null) {
                    lp.height = height;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
