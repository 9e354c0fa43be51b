// Stand-in for com.alivc.player.AliVcMediaPlayer (old Aliyun player, host service; not the SDK's code).
// Nothing is decoded: prepareAndPlay() prepares on the main looper (a missing local file or an empty URL is
// an error), then plays. The player keeps playing/paused/stopped, a duration (MEDIA_DURATION_MS) and a
// position that advances with the main looper's clock times the play speed, and calls the listeners the
// app sets: prepared, first frame (info 3), video size, seek complete, completed and stopped.
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;

import java.io.File;

public class AliVcMediaPlayer implements MediaPlayer {
    /** The duration the stand-in gives every media: ten minutes. */
    public static final int MEDIA_DURATION_MS = 10 * 60 * 1000;
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mUrl;
    private boolean mPrepared;
    private boolean mPlaying;
    private long mPosition;
    private long mLastTick;
    private float mSpeed = 1f;

    private MediaPlayerPreparedListener mPreparedListener;
    private MediaPlayerErrorListener mErrorListener;
    private MediaPlayerInfoListener mInfoListener;
    private MediaPlayerCompletedListener mCompletedListener;
    private MediaPlayerSeekCompleteListener mSeekCompleteListener;
    private MediaPlayerStoppedListener mStoppedListener;
    private MediaPlayerVideoSizeChangeListener mVideoSizeChangeListener;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying) {
                return;
            }
            advance();
            if (mPosition < MEDIA_DURATION_MS) {
                scheduleCompletion();
                return;
            }
            mPlaying = false;
            if (mCompletedListener != null) {
                mCompletedListener.onCompleted();
            }
        }
    };

    public static void init(Context context) {
    }

    /**
     * Both constructors ignore the view or surface they are given, so nothing is ever drawn,
     * unlike the Aliyun player, which renders the video onto it.
     */
    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
    }

    public AliVcMediaPlayer(Context context, Surface surface) {
    }

    /**
     * The surface is dropped in this stub, while the Aliyun player switches its video output to
     * the surface set here.
     */
    public void setVideoSurface(Surface surface) {
    }

    public void setSurfaceChanged() {
    }

    /**
     * The decoder choice is ignored here, unlike the Aliyun player, which uses it to pick hardware
     * or software decoding.
     */
    public void setDefaultDecoder(int decoder) {
    }

    public void enableNativeLog() {
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        if (mPlaying) {
            mPosition = Math.min(MEDIA_DURATION_MS, mPosition + (long) ((now - mLastTick) * mSpeed));
        }
        mLastTick = now;
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletion);
        long remaining = (long) ((MEDIA_DURATION_MS - mPosition) / mSpeed);
        mHandler.postDelayed(mCompletion, Math.max(1, remaining));
    }

    public void prepareAndPlay(final String url) {
        mHandler.removeCallbacksAndMessages(null);
        mUrl = url;
        mPrepared = false;
        mPlaying = false;
        mPosition = 0;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isPlayable(url)) {
                    if (mErrorListener != null) {
                        mErrorListener.onError(ALIVC_ERR_LOADING_FAILED, "cannot open " + url);
                    }
                    return;
                }
                mPrepared = true;
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared();
                }
                if (mVideoSizeChangeListener != null) {
                    mVideoSizeChangeListener.onVideoSizeChange(VIDEO_WIDTH, VIDEO_HEIGHT);
                }
                play();
                if (mInfoListener != null) {
                    mInfoListener.onInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
        });
    }

    private static boolean isPlayable(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        if (url.startsWith("/")) {
            return new File(url).exists();
        }
        if (url.startsWith("file://")) {
            return new File(url.substring("file://".length())).exists();
        }
        return true;
    }

    public void play() {
        if (!mPrepared || mPlaying) {
            return;
        }
        if (mPosition >= MEDIA_DURATION_MS) {
            mPosition = 0;
        }
        mLastTick = SystemClock.uptimeMillis();
        mPlaying = true;
        scheduleCompletion();
    }

    public void pause() {
        if (mPlaying) {
            advance();
            mPlaying = false;
            mHandler.removeCallbacks(mCompletion);
        }
    }

    public void stop() {
        advance();
        mPlaying = false;
        mPrepared = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mStoppedListener != null) {
            mStoppedListener.onStopped();
        }
    }

    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
        mPlaying = false;
        mPrepared = false;
        mPosition = 0;
        mUrl = null;
    }

    public void destroy() {
        reset();
        mPreparedListener = null;
        mErrorListener = null;
        mInfoListener = null;
        mCompletedListener = null;
        mSeekCompleteListener = null;
        mStoppedListener = null;
        mVideoSizeChangeListener = null;
    }

    public void seekTo(int position) {
        if (!mPrepared) {
            return;
        }
        advance();
        mPosition = Math.max(0, Math.min(MEDIA_DURATION_MS, position));
        if (mPlaying) {
            scheduleCompletion();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSeekCompleteListener != null) {
                    mSeekCompleteListener.onSeekCompleted();
                }
            }
        });
    }

    public int getDuration() {
        return mPrepared ? MEDIA_DURATION_MS : 0;
    }

    public int getCurrentPosition() {
        advance();
        return (int) mPosition;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setPlaySpeed(float speed) {
        advance();
        mSpeed = speed;
        if (mPlaying) {
            scheduleCompletion();
        }
    }

    public void setPreparedListener(MediaPlayerPreparedListener l) {
        mPreparedListener = l;
    }

    public void setErrorListener(MediaPlayerErrorListener l) {
        mErrorListener = l;
    }

    public void setInfoListener(MediaPlayerInfoListener l) {
        mInfoListener = l;
    }

    public void setCompletedListener(MediaPlayerCompletedListener l) {
        mCompletedListener = l;
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener l) {
        mSeekCompleteListener = l;
    }

    public void setStoppedListener(MediaPlayerStoppedListener l) {
        mStoppedListener = l;
    }

    public void setVideoSizeChangeListener(MediaPlayerVideoSizeChangeListener l) {
        mVideoSizeChangeListener = l;
    }
}
