// Stand-in for com.qiniu.droid.rtc.QNTrackKind (Qiniu RTC, host service).
package com.qiniu.droid.rtc;

public enum QNTrackKind {
    AUDIO, VIDEO
}
