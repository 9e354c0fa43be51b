/*
 * Reworks the tab views inside a design-library TabLayout so each tab gets the given left and
 * right margins in dip. It reaches the tabs through the layout's private tab strip by reflection,
 * then replaces every tab's padding and layout params.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class IndicatorLineUtil {
    /**
     * Reaches TabLayout's private mTabStrip field by reflection. If that field is missing, the
     * exception is printed and the method returns without changing the tabs.
     */
    public static void setIndicator (TabLayout tabs, int leftDip, int rightDip){
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        // The field is private, so it must be made accessible before get can read it.
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // dip values become pixels using the system display metrics, and the cast truncates. For
        // example, 10 dip at density 2.5 gives 25 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Fresh params replace the tab's old ones. The weight of 1 splits the strip's space,
            // and the fixed width of 26 is in raw pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);

            params.width= 26;
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }

    }

}
