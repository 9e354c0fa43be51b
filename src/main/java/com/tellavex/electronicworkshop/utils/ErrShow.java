/*
 * Builds a centred column holding a spinner and a message and switches between them with setType.
 * Type 0 hides the spinner and shows the network error text; any other type shows the spinner with
 * the loading text. A tap in type 0 with a callback set first switches back to loading and then
 * runs the callback, so a retry that fails has to call setType(0, ...) again to re-enable the tap.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

/**
 * The loading / error panel laid over a list or page.
 * Type 1 shows the loading state; type 0 shows the network error, and a tap on it runs the
 * retry callback.
 */
public class ErrShow extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;
    private ErrCallBack callBack;
    /**
     * Starts at 1 (loading); the constructor also calls setType(1) to fill the views.
     */
    private int type = 1;

    public ErrShow(Context context) {
        this(context, null);
    }

    public ErrShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Clickable so the panel takes taps for its own listener instead of letting them reach
        // views underneath.
        setClickable(true);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(progressBar);
        addView(textView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0 && callBack != null) {
                    // Switching to loading before execute means further taps are ignored until the
                    // state is set back to 0.
                    setType(1, getContext());
                    callBack.execute();
                }
            }
        });
        setType(1, context);
    }

    public void setCallBack(ErrCallBack callBack) {
        this.callBack = callBack;
    }

    public void setType(int type, Context context) {
        this.type = type;
        if (type == 0) {
            progressBar.setVisibility(GONE);
            textView.setText(context.getResources().getString(R.string.network_err_please_try_again));
        } else {
            progressBar.setVisibility(VISIBLE);
            textView.setText(context.getResources().getString(R.string.now_loading));
        }
    }

    public interface ErrCallBack {
        void execute();
    }
}
