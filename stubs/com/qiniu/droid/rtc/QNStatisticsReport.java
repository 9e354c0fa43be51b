// Stand-in for com.qiniu.droid.rtc.QNStatisticsReport (Qiniu RTC, host service): a track's statistics.
package com.qiniu.droid.rtc;

public class QNStatisticsReport {
}
