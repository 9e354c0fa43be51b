// Stand-in for com.qiniu.droid.rtc.QNCustomMessage (Qiniu RTC, host service): a message sent in the room.
package com.qiniu.droid.rtc;

public class QNCustomMessage {
}
