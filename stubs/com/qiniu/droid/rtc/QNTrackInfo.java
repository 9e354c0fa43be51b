// Stand-in for com.qiniu.droid.rtc.QNTrackInfo (Qiniu RTC, host service): an audio or video track of a user.
package com.qiniu.droid.rtc;

public class QNTrackInfo {
    private final String mUserId;
    private final QNTrackKind mKind;
    private boolean mMuted;

    QNTrackInfo(String userId, QNSourceType sourceType) {
        mUserId = userId;
        mKind = sourceType == QNSourceType.AUDIO ? QNTrackKind.AUDIO : QNTrackKind.VIDEO;
    }

    public String getUserId() {
        return mUserId;
    }

    public QNTrackKind getTrackKind() {
        return mKind;
    }

    public boolean isMuted() {
        return mMuted;
    }

    void setMuted(boolean muted) {
        mMuted = muted;
    }
}
