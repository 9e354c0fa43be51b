package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 根据宽度来适应文字大小的显示
 */
public class SingleLineZoomTextView extends TextView {
    private Paint mPaint;
    private float mTextSize;
    private float mBaseTextSize;
    private float mFittedTextSize = -1;

    public SingleLineZoomTextView(Context context) {
        super(context);
    }

    public SingleLineZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleLineZoomTextView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 该函数实现，根据控件宽度，来适当地调整文字的大小
     *
     * @param text
     * @param textWidth
     */
    private void refitText(String text, int textWidth) {
        // The width is 0 before layout, so no fitting happens until the view has a size.
        if (textWidth > 0) {
            float currentSize = getTextSize();
            if (currentSize != mFittedTextSize) {
                mBaseTextSize = currentSize;
            }
            mTextSize = mBaseTextSize;
            // 如果采用getTextSize来返回像素大小的话，就把getTextSize(float textSize)中改为TypedValue.COMPLEX_UNIT_PX
            mPaint = new Paint();
            // A copy is measured so that trial sizes never change the paint the view draws with.
            mPaint.set(this.getPaint());

            //如果有Drawable，则需要把drawable的宽度减去
            Drawable[] drawables = getCompoundDrawables();
            int drawableWidth = 0;
            // Only the left and right compound slots are summed, as they take horizontal space. Unset slots are null.
            for(int i=0;i<drawables.length;i+=2){
                if(drawables[i]!=null){
                    drawableWidth+=drawables[i].getBounds().width();
                }
            }

            // For example, a width of 200, padding of 10 and 10, drawable padding of 4 and one
            // 24px drawable leave 152px.
            int avilWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight()-getCompoundDrawablePadding()-drawableWidth;

            // 逐步缩小字号，直到文字宽度不超过可用宽度
            float tempSize = getTextLength(mTextSize, text);
            // The size shrinks by 1px per step. It starts from the size last set from outside, so a
            // shorter text grows back to it.
            while (tempSize > avilWidth) {
                mPaint.setTextSize((mTextSize -= 1));
                tempSize = getTextLength(mTextSize, text);
            }

            mFittedTextSize = mTextSize;
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
    }

    private float getTextLength(float textSize, String text) {
        float tSize = 0;
        mPaint.setTextSize(textSize);
        tSize = mPaint.measureText(text);
        return tSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        refitText(getText().toString(), this.getWidth());
    }
}
