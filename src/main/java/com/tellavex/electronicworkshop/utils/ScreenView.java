/*
 * A LinearLayout that inflates R.layout.pop_screen into itself, whichever of its three
 * constructors is used.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tellavex.electronicworkshop.R;

public class ScreenView extends LinearLayout {

    private View layout;
    private Context mContext;

    private ToastOnly toastOnly;
    private View meeting_diver;

    public ScreenView(Context context) {
        super(context);
        // The context is stored before init() because init builds ToastOnly from mContext, which
        // would still be null otherwise.
        mContext = context;
        init();
    }

    public ScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(mContext);
        // Passing this as the root attaches the inflated views as children, and the call returns
        // this view itself.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.pop_screen, this);
    }

}
