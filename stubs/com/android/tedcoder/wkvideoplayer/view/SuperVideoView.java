// Stand-in for com.android.tedcoder.wkvideoplayer.view.SuperVideoView (tedcoder WkVideoPlayer, not served):
// the VideoView inside SuperVideoPlayer. Nothing is decoded: it keeps playing/paused/stopped, a duration
// (MEDIA_DURATION_MS) and a position that advances with the main looper's clock; an empty URL is reported
// to the OnErrorListener (MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO).
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.widget.VideoView;

public class SuperVideoView extends VideoView {
    /** The duration the stand-in gives every video: ten minutes. */
    public static final int MEDIA_DURATION_MS = 10 * 60 * 1000;

    private boolean mPrepared;
    private boolean mPlaying;
    private long mPosition;
    private long mLastTick;
    private MediaPlayer.OnErrorListener mErrorListener;

    public SuperVideoView(Context context) {
        super(context);
    }

    /** Opens the path; returns false (after telling the error listener) if there is nothing to play. */
    boolean open(String path) {
        mPosition = 0;
        mPlaying = false;
        mPrepared = path != null && !path.isEmpty();
        if (!mPrepared && mErrorListener != null) {
            mErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
        return mPrepared;
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        if (mPlaying) {
            mPosition = Math.min(MEDIA_DURATION_MS, mPosition + (now - mLastTick));
        }
        mLastTick = now;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mErrorListener = l;
    }

    @Override
    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        if (mPosition >= MEDIA_DURATION_MS) {
            mPosition = 0;
        }
        mLastTick = SystemClock.uptimeMillis();
        mPlaying = true;
    }

    @Override
    public void pause() {
        advance();
        mPlaying = false;
    }

    @Override
    public void stopPlayback() {
        advance();
        mPlaying = false;
        mPrepared = false;
    }

    @Override
    public void seekTo(int msec) {
        if (!mPrepared) {
            return;
        }
        advance();
        mPosition = Math.max(0, Math.min(MEDIA_DURATION_MS, msec));
    }

    @Override
    public int getCurrentPosition() {
        advance();
        return (int) mPosition;
    }

    @Override
    public int getDuration() {
        return mPrepared ? MEDIA_DURATION_MS : -1;
    }

    @Override
    public boolean isPlaying() {
        advance();
        if (mPlaying && mPosition >= MEDIA_DURATION_MS) {
            mPlaying = false;
        }
        return mPlaying;
    }

    boolean isCompleted() {
        return mPrepared && getCurrentPosition() >= MEDIA_DURATION_MS;
    }
}
