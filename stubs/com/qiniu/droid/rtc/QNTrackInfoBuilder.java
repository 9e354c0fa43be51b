// Stand-in for the Qiniu RTC track builder returned by QNRTCEngine.createTrackInfoBuilder() (host service).
package com.qiniu.droid.rtc;

public class QNTrackInfoBuilder {
    private final QNRTCEngine mEngine;
    private QNSourceType mSourceType = QNSourceType.VIDEO_CAMERA;
    private boolean mMaster;
    private int mBitrate;

    QNTrackInfoBuilder(QNRTCEngine engine) {
        mEngine = engine;
    }

    public QNTrackInfoBuilder setVideoEncodeFormat(QNVideoFormat format) {
        return this;
    }

    public QNTrackInfoBuilder setSourceType(QNSourceType sourceType) {
        mSourceType = sourceType;
        return this;
    }

    public QNTrackInfoBuilder setBitrate(int bitrate) {
        mBitrate = bitrate;
        return this;
    }

    public QNTrackInfoBuilder setMaster(boolean master) {
        mMaster = master;
        return this;
    }

    public QNTrackInfo create() {
        return mEngine.newLocalTrack(mSourceType, mMaster, mBitrate);
    }
}
