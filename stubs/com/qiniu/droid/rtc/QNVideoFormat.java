// Stand-in for com.qiniu.droid.rtc.QNVideoFormat (Qiniu RTC, host service).
package com.qiniu.droid.rtc;

public class QNVideoFormat {
    public QNVideoFormat(int width, int height, int frameRate) {
    }
}
