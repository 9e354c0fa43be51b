// Stand-in for com.qiniu.droid.rtc.QNVideoFormat (Qiniu RTC, host service).
package com.qiniu.droid.rtc;

public class QNVideoFormat {
    private final int mWidth;
    private final int mHeight;
    private final int mFrameRate;

    public QNVideoFormat(int width, int height, int frameRate) {
        mWidth = width;
        mHeight = height;
        mFrameRate = frameRate;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getFrameRate() {
        return mFrameRate;
    }
}
