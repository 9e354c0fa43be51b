// Stand-in for com.qiniu.droid.rtc.QNRoomState (Qiniu RTC, host service).
package com.qiniu.droid.rtc;

public enum QNRoomState {
    IDLE, CONNECTING, CONNECTED
}
