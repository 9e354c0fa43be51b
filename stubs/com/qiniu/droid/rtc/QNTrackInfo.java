// Stand-in for com.qiniu.droid.rtc.QNTrackInfo (Qiniu RTC, host service): an audio or video track of a user.
package com.qiniu.droid.rtc;

public class QNTrackInfo {
    private final String mTrackId;
    private final String mUserId;
    private final QNTrackKind mKind;
    private final QNSourceType mSourceType;
    private final boolean mMaster;
    private final int mBitrate;
    private boolean mMuted;

    QNTrackInfo(String trackId, String userId, QNSourceType sourceType, boolean master, int bitrate) {
        mTrackId = trackId;
        mUserId = userId;
        mSourceType = sourceType;
        mKind = sourceType == QNSourceType.AUDIO ? QNTrackKind.AUDIO : QNTrackKind.VIDEO;
        mMaster = master;
        mBitrate = bitrate;
    }

    public String getTrackId() {
        return mTrackId;
    }

    public String getUserId() {
        return mUserId;
    }

    public QNTrackKind getTrackKind() {
        return mKind;
    }

    public QNSourceType getSourceType() {
        return mSourceType;
    }

    public boolean isMaster() {
        return mMaster;
    }

    public boolean isMuted() {
        return mMuted;
    }

    void setMuted(boolean muted) {
        mMuted = muted;
    }
}
