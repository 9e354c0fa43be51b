/*
 * A LinearLayout that inflates R.layout.scrollscreen and shows a position within a total length on
 * its SeekBar. All three constructors store the context and then call init(), which looks up the
 * SeekBar and image. Callers then pass the total and current values through showChange.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.tellavex.electronicworkshop.R;

public class ScrollScreenView extends LinearLayout {

    private View layout;
    private Context mContext;

    private ToastOnly toastOnly;
    private SeekBar seekBar;
    private ImageView imageView;

    public ScrollScreenView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ScrollScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ScrollScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // The views must exist before init() runs, because showChange uses the seekBar fields it
        // sets.
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.scrollscreen, this);
        // These lookups only work after inflate has added the layout's children.
        imageView = (ImageView) layout.findViewById(R.id.iv_seekbar);
        seekBar = (SeekBar) layout.findViewById(R.id.seekbar);
    }


    public void showChange(int state, int duration, int position) {
        // The maximum is set before the progress because SeekBar clamps progress to its current
        // maximum: with a maximum of 100, a position of 300 set first would be stored as 100.
        seekBar.setMax(duration);
        seekBar.setProgress(position);

    }
}
