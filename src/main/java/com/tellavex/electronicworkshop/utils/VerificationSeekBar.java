package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar that lets a drag start only when the press lands near the thumb's starting position.
 */
public class VerificationSeekBar extends SeekBar {

    private int index = 150;
    private boolean allowMove = true;

    public VerificationSeekBar(Context context) {
        super(context);

    }
    public VerificationSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public VerificationSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int tempX = (int) event.getX();//获取手指触摸的坐标

        if (event.getAction() == MotionEvent.ACTION_DOWN) {//如果手指按下
            allowMove = true;//将其设置为可以移动
            // index is the assumed thumb x; a press beyond x 170 is swallowed along with its
            // moves and its lift, while presses anywhere left of that pass through.
            if (tempX - index > 20) {//当手指坐标大于滑块的坐标+20
                allowMove = false;//将其设置为不可移动
                return true;//拦截事件的传递
            }
        }


        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {//如果手指移动或抬起
            if (!allowMove) {//上面不可移动的话
                return true;//继续拦截事件的转发
            }
        }

        return super.dispatchTouchEvent(event);
    }
}
