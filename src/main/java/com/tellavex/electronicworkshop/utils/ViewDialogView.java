/*
 * Inflates the pop_dialog layout into itself when constructed; setData only replaces the stored
 * context with the one passed in.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

public class ViewDialogView extends LinearLayout {
    private View layout;
    private Context mContext;
    public ViewDialogView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }
    public ViewDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }
    public ViewDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }
    private void init(){
        //加载布局
        layout = LayoutInflater.from(getContext()).inflate(R.layout.pop_dialog,this);
    }
    public void setData(final Context context) {
        this.mContext = context;
        final TextView tv_video_quit = (TextView) layout.findViewById(R.id.tv_video_quit);
    }
}
