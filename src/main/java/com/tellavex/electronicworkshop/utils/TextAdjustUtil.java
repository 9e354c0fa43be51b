/*
 * Shrinks a TextView's font until a string fits a given width, measuring with a copy of the view's
 * paint so the view changes only once.
 */
package com.tellavex.electronicworkshop.utils;

import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

public class TextAdjustUtil {
    private void adjustTvTextSize(TextView textView,
                                  int listItemWidth_dp,
                                  String str) {
        int contentWidth_dp = listItemWidth_dp  - textView.getPaddingLeft()  - textView.getPaddingRight()-10;

        if (contentWidth_dp <= 0) {
            return;
        }
        TextPaint textPaintClone = new TextPaint(textView.getPaint());//compute len fo str

        float textSize_dp = textPaintClone.getTextSize();

        // Lowers the size one unit per pass until the measured string fits, and the final size is
        // applied as pixels.
        while (textPaintClone.measureText(str) > contentWidth_dp) {
            textSize_dp--;
            textPaintClone.setTextSize(textSize_dp);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_dp);
    }
}
