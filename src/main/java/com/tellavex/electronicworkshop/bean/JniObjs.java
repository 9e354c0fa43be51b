/*
 * Holds one event's values in public mutable fields: a type code, a channel name, two long user
 * ids, status codes, send and receive rates, an audio level and route, and flags.
 */
package com.tellavex.electronicworkshop.bean;

import java.io.Serializable;

/**
 * Has no accessors, so callers read and write the fields directly; Serializable lets instances go
 * through Java object serialization.
 */
public class JniObjs implements Serializable {
    public int mJniType;
    public long czUid;
    public String mChannelName;
    public long mUid;
    public int mIdentity;
    public int mErrorType;
    public int mReason;
    public int mVideoSentFps;
    public int mVideoSentBitrate;
    public int mVideoRecvBitrate;
    public int mAudioRecvBitrate;

    public int mAudioSentBitrate;
    public int mAudioLevel;
    public int mAudioRoute;
    public boolean mIsDisableAudio;
    public boolean videoClose;//视频是否关闭
    public String mSEI;//信令数据
}
