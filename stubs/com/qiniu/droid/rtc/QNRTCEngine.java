// Stand-in for com.qiniu.droid.rtc.QNRTCEngine (Qiniu RTC, host service; nothing is captured or sent).
// joinRoom reports CONNECTING and then CONNECTED to a room with no one else in it (an empty token is
// refused with error 10001); publishTracks reports the local tracks as published; leaveRoom reports
// onRoomLeft and IDLE. Events arrive on the main looper.
package com.qiniu.droid.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only room state and local tracks; unlike Qiniu's engine, the preview, render, mirror and
 * beauty setters do nothing here.
 */
public class QNRTCEngine {
    /** Error code for a room token that is missing. */
    public static final int ERROR_TOKEN_INVALID = 10001;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mLocalUserId = "local";
    private final List<QNTrackInfo> mLocalTracks = new ArrayList<>();
    private QNRTCEngineEventListener mListener;
    private QNRoomState mState = QNRoomState.IDLE;

    private QNRTCEngine() {
    }

    public static QNRTCEngine createEngine(Context context) {
        return new QNRTCEngine();
    }

    public void setEventListener(QNRTCEngineEventListener listener) {
        mListener = listener;
    }

    public void setCapturePreviewWindow(QNSurfaceView view) {
    }

    public void setRenderWindow(QNTrackInfo trackInfo, QNSurfaceView view) {
    }

    public void setMirror(boolean mirror) {
    }

    public void setPreviewMirror(boolean mirror) {
    }

    public void setBeauty(QNBeautySetting setting) {
    }

    public QNTrackInfoBuilder createTrackInfoBuilder() {
        return new QNTrackInfoBuilder(this);
    }

    QNTrackInfo newLocalTrack(QNSourceType sourceType) {
        QNTrackInfo track = new QNTrackInfo(mLocalUserId, sourceType);
        mLocalTracks.add(track);
        return track;
    }

    private void setState(final QNRoomState state) {
        mState = state;
        if (mListener != null) {
            mListener.onRoomStateChanged(state);
        }
    }

    public void joinRoom(final String roomToken) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (roomToken == null || roomToken.isEmpty()) {
                    if (mListener != null) {
                        mListener.onError(ERROR_TOKEN_INVALID, "room token is empty");
                    }
                    return;
                }
                setState(QNRoomState.CONNECTING);
                setState(QNRoomState.CONNECTED);
            }
        });
    }

    public void publishTracks(final List<QNTrackInfo> tracks) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted after any pending join, so a publish right after joinRoom still sees
                // CONNECTED; otherwise no event arrives.
                if (mState == QNRoomState.CONNECTED && mListener != null) {
                    mListener.onLocalPublished(new ArrayList<>(tracks));
                }
            }
        });
    }

    public void muteLocalAudio(boolean muted) {
        muteLocal(QNTrackKind.AUDIO, muted);
    }

    public void muteLocalVideo(boolean muted) {
        muteLocal(QNTrackKind.VIDEO, muted);
    }

    private void muteLocal(QNTrackKind kind, boolean muted) {
        for (QNTrackInfo track : mLocalTracks) {
            if (track.getTrackKind() == kind) {
                track.setMuted(muted);
            }
        }
    }

    /**
     * Reports onRoomLeft at once; IDLE is set without onRoomStateChanged, and queued join or
     * publish events are dropped.
     */
    public void leaveRoom() {
        mHandler.removeCallbacksAndMessages(null);
        if (mState == QNRoomState.IDLE) {
            return;
        }
        mState = QNRoomState.IDLE;
        if (mListener != null) {
            mListener.onRoomLeft();
        }
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
        mLocalTracks.clear();
        mState = QNRoomState.IDLE;
    }
}
