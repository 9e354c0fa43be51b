/*
 * Shows a clear icon as the right compound drawable whenever the text is non-empty. A TextWatcher
 * toggles the icon after each edit, and onTouchEvent empties the text when a finger lifts over the
 * icon's area. The left, top and bottom compound drawables are kept as they are.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A search box with a clear button at its right end, shown while it holds text.
 */
public class EditTextWithDel extends EditText {

    private Drawable delDrawable;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        delDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // 18 dp icon with explicit bounds, because setCompoundDrawables draws a drawable at its
        // bounds rather than at its intrinsic size.
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        delDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showDel(s.length() > 0);
            }
        });
        // Starts hidden; text set later shows the icon through the watcher.
        showDel(false);
    }

    private void showDel(boolean show) {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], show ? delDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the x coordinate is tested, against a strip the icon's width wide ending at the
        // right padding edge; the event still goes on to the normal handling afterwards.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - delDrawable.getBounds().width()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }
}
