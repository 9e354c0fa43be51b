// Stand-in for the Qiniu RTC track builder returned by QNRTCEngine.createTrackInfoBuilder() (host service).
package com.qiniu.droid.rtc;

/**
 * Only the source type is kept; format, bitrate and master are ignored.
 */
public class QNTrackInfoBuilder {
    private final QNRTCEngine mEngine;
    private QNSourceType mSourceType = QNSourceType.VIDEO_CAMERA;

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
        return this;
    }

    public QNTrackInfoBuilder setMaster(boolean master) {
        return this;
    }

    public QNTrackInfo create() {
        return mEngine.newLocalTrack(mSourceType);
    }
}
