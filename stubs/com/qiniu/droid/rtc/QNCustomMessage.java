// Stand-in for com.qiniu.droid.rtc.QNCustomMessage (Qiniu RTC, host service): a message sent in the room.
package com.qiniu.droid.rtc;

public class QNCustomMessage {
    private final String mUserId;
    private final String mContent;

    public QNCustomMessage(String userId, String content) {
        mUserId = userId;
        mContent = content;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getContent() {
        return mContent;
    }
}
