// Stand-in for com.qiniu.droid.rtc.QNSourceType (Qiniu RTC, host service).
package com.qiniu.droid.rtc;

public enum QNSourceType {
    AUDIO, VIDEO_CAMERA
}
