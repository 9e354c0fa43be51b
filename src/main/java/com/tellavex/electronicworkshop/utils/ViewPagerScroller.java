/*
 * Makes every scroll of this Scroller last scrollDuration, whatever duration the caller asks for.
 * initViewPagerScroll puts this object in place of a ViewPager's own scroller by reflection, so
 * that pager's page turns use the fixed duration.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A Scroller with a fixed duration, put into a ViewPager so that automatic page turns of the
 * banners slide slowly.
 */
public class ViewPagerScroller extends Scroller {

    /**
     * In milliseconds. It applies to scrolls started after it is set.
     */
    private int scrollDuration = 800;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void setScrollDuration(int duration) {
        this.scrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration passed in is ignored and scrollDuration is used instead.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without a duration argument Scroller would use its default; this overload uses
        // scrollDuration as well.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // The private field "mScroller" of ViewPager is replaced. If the field is missing or
            // cannot be set, the exception is printed and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
