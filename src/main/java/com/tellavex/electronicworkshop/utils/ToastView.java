/*
 * A custom view that inflates layout_toast into itself and exposes setTextView to change the text
 * of its tv_toast child.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

public class ToastView extends LinearLayout {

    private Context mContext;
    private View layout;
    private TextView textView;

    public ToastView(Context context) {
        super(context);
        mContext=context;
        init();
    }
    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }
    public ToastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        init();
    }

    private void init(){
        // Runs from every constructor, so textView is set before setTextView can be called on a
        // built view.
        layout= LayoutInflater.from(getContext()).inflate(R.layout.layout_toast,this);
        textView=layout.findViewById(R.id.tv_toast);
    }
    /**
     * Sets the text directly, with no conversion or formatting.
     */
    public void setTextView(String str){
        textView.setText(str);
    }
}
