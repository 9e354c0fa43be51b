// Stand-in for com.qiniu.droid.rtc.model.QNAudioDevice (Qiniu RTC, host service): audio routes.
package com.qiniu.droid.rtc.model;

public enum QNAudioDevice {
}
