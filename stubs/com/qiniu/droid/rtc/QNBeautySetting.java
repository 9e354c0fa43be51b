// Stand-in for com.qiniu.droid.rtc.QNBeautySetting (Qiniu RTC, host service): beauty filter settings, kept only.
package com.qiniu.droid.rtc;

public class QNBeautySetting {
    private final float mBeautyLevel;
    private final float mWhiten;
    private final float mRedden;
    private boolean mEnable;

    public QNBeautySetting(float beautyLevel, float whiten, float redden) {
        mBeautyLevel = beautyLevel;
        mWhiten = whiten;
        mRedden = redden;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }
}
