/*
 * Inflates porlive_view2 into this LinearLayout when it is built and adds no behaviour. All three
 * constructors go through init.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tellavex.electronicworkshop.R;

public class Porlive2View extends LinearLayout {
    private Context mContext;
    private View layout;
    private ToastOnly toastOnly;

    public Porlive2View(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public Porlive2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public Porlive2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }


    private void init() {
        toastOnly=new ToastOnly(mContext);
        // With this view passed as the root, the inflated children are attached to it, and the
        // returned view is this view.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.porlive_view2, this);


    }
}
