/*
 * Builds a vertical pair of full-width FaxianTextView headings and gives them the ids faxiantext1
 * and faxiantext2, so callers can look them up with findViewById.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tellavex.electronicworkshop.R;

/**
 * Header of the discover tab: the two headings R.id.faxiantext1 and R.id.faxiantext2.
 */
public class LessonC3View extends LinearLayout {

    public LessonC3View(Context context) {
        super(context);
        init();
    }

    public LessonC3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        FaxianTextView text1 = new FaxianTextView(getContext());
        // Ids are set in code because these views are created here, not inflated from a layout.
        text1.setId(R.id.faxiantext1);
        addView(text1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        FaxianTextView text2 = new FaxianTextView(getContext());
        text2.setId(R.id.faxiantext2);
        addView(text2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
