// Part of the stand-in for the Aliyun AliPlayer (com.aliyun.player, host service; not the SDK's code). Nothing
// is decoded: the player keeps the states idle, initalized, prepared, started, paused, stopped, completion and
// error, a duration (MEDIA_DURATION_MS for any source), and a position that advances with the main looper's
// clock while started (times the speed). It calls the listeners the app sets as a real player would: on the
// main thread, with the position reported as InfoCode.CurrentPosition once a second, and onCompletion at the end.
package com.aliyun.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidMps;

class StandInAliPlayer implements AliPlayer {
    /** The duration the stand-in gives every source: ten minutes. */
    static final long MEDIA_DURATION_MS = 10 * 60 * 1000L;
    private static final long TICK_MS = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mState = idle;
    private String mSource;
    private long mPosition;
    private long mLastTick;
    private float mSpeed = 1f;
    private boolean mRenderingStarted;
    private boolean mPreparing;
    private boolean mStartPending;
    private PlayerConfig mConfig = new PlayerConfig();

    private OnPreparedListener mPreparedListener;
    private OnInfoListener mInfoListener;
    private OnStateChangedListener mStateChangedListener;
    private OnCompletionListener mCompletionListener;
    private OnRenderingStartListener mRenderingStartListener;
    private OnErrorListener mErrorListener;
    private OnSeekCompleteListener mSeekCompleteListener;
    private OnSnapShotListener mSnapShotListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mState != started) {
                return;
            }
            advance();
            InfoBean info = new InfoBean();
            info.setCode(InfoCode.CurrentPosition);
            info.setExtraValue(mPosition);
            if (mInfoListener != null) {
                mInfoListener.onInfo(info);
            }
            if (mPosition >= MEDIA_DURATION_MS) {
                setState(completion);
                if (mCompletionListener != null) {
                    mCompletionListener.onCompletion();
                }
            } else if (mState == started) {
                mHandler.postDelayed(this, TICK_MS);
            }
        }
    };

    private void advance() {
        long now = SystemClock.uptimeMillis();
        mPosition = Math.min(MEDIA_DURATION_MS, mPosition + (long) ((now - mLastTick) * mSpeed));
        mLastTick = now;
    }

    private void setState(int state) {
        if (mState == started && state != started) {
            advance();
            mHandler.removeCallbacks(mTick);
        }
        mState = state;
        if (mStateChangedListener != null) {
            mStateChangedListener.onStateChanged(state);
        }
    }

    private void setSource(String source) {
        reset();
        mSource = source;
        setState(initalized);
    }

    @Override
    public void setDataSource(UrlSource source) {
        setSource(source == null ? null : source.getUri());
    }

    @Override
    public void setDataSource(VidMps source) {
        setSource(source == null ? null : source.getMediaId());
    }

    @Override
    public boolean isPlaying() {
        return mState == started;
    }

    @Override
    public void prepare() {
        if (mPreparing || (mState != initalized && mState != stopped && mState != completion)) {
            return;
        }
        mPreparing = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mPreparing) {
                    return; // stopped or reset meanwhile
                }
                mPreparing = false;
                if (mSource == null || mSource.isEmpty()) {
                    setState(error);
                    if (mErrorListener != null) {
                        ErrorInfo info = new ErrorInfo();
                        info.setMsg("no data source");
                        info.setExtra("");
                        mErrorListener.onError(info);
                    }
                    return;
                }
                mPosition = 0;
                mRenderingStarted = false;
                setState(prepared);
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared();
                }
                if (mStartPending) {
                    mStartPending = false;
                    start();
                }
            }
        });
    }

    @Override
    public void start() {
        if (mPreparing) {
            // A start asked for while preparing takes effect once prepared.
            mStartPending = true;
            return;
        }
        if (mState != prepared && mState != paused && mState != completion) {
            return;
        }
        if (mState == completion) {
            mPosition = 0;
        }
        mLastTick = SystemClock.uptimeMillis();
        setState(started);
        if (!mRenderingStarted) {
            mRenderingStarted = true;
            if (mRenderingStartListener != null) {
                mRenderingStartListener.onRenderingStart();
            }
        }
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, TICK_MS);
    }

    @Override
    public void pause() {
        if (mState == started) {
            setState(paused);
        }
    }

    @Override
    public void stop() {
        mPreparing = false;
        mStartPending = false;
        if (mState != idle && mState != stopped) {
            setState(stopped);
        }
    }

    @Override
    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
        mPreparing = false;
        mStartPending = false;
        mSource = null;
        mPosition = 0;
        if (mState != idle) {
            setState(idle);
        }
    }

    @Override
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mPreparing = false;
        mStartPending = false;
        mState = idle;
        mPreparedListener = null;
        mInfoListener = null;
        mStateChangedListener = null;
        mCompletionListener = null;
        mRenderingStartListener = null;
        mErrorListener = null;
        mSeekCompleteListener = null;
        mSnapShotListener = null;
    }

    /**
     * Does nothing in this stub, whereas AliPlayer redraws the current frame on its display.
     */
    @Override
    public void redraw() {
    }

    /**
     * The holder is ignored in this stub, so no frame ever reaches it, unlike AliPlayer, which
     * renders the video onto the surface of the holder it is given.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void seekTo(long position) {
        seekTo(position, SeekMode.Inaccurate);
    }

    @Override
    public void seekTo(long position, SeekMode mode) {
        if (mState == idle || mState == initalized || mState == error) {
            return;
        }
        mPosition = Math.max(0, Math.min(MEDIA_DURATION_MS, position));
        mLastTick = SystemClock.uptimeMillis();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSeekCompleteListener != null) {
                    mSeekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    @Override
    public long getDuration() {
        return mState == idle || mState == initalized || mState == error ? 0 : MEDIA_DURATION_MS;
    }

    @Override
    public void setSpeed(float speed) {
        if (mState == started) {
            advance();
        }
        mSpeed = speed;
    }

    /**
     * The scale mode is ignored here, whereas AliPlayer uses it to set how the video fills its
     * view.
     */
    @Override
    public void setScaleMode(ScaleMode mode) {
    }

    @Override
    public PlayerConfig getConfig() {
        return mConfig;
    }

    @Override
    public void setConfig(PlayerConfig config) {
        mConfig = config;
    }

    /**
     * This stub hands the listener a new blank 640 by 360 bitmap, unlike AliPlayer, whose snapshot
     * carries the frame being shown.
     */
    @Override
    public void snapshot() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSnapShotListener != null) {
                    Bitmap frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
                    mSnapShotListener.onSnapShot(frame, frame.getWidth(), frame.getHeight());
                }
            }
        });
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        mPreparedListener = l;
    }

    @Override
    public void setOnInfoListener(OnInfoListener l) {
        mInfoListener = l;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener l) {
        mStateChangedListener = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        mCompletionListener = l;
    }

    @Override
    public void setOnRenderingStartListener(OnRenderingStartListener l) {
        mRenderingStartListener = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        mErrorListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        mSeekCompleteListener = l;
    }

    @Override
    public void setOnSnapShotListener(OnSnapShotListener l) {
        mSnapShotListener = l;
    }

    /**
     * The listener is dropped, so SEI data is never reported even when mEnableSEI is true, unlike
     * AliPlayer, which passes SEI from the stream to it.
     */
    @Override
    public void setOnSeiDataListener(OnSeiDataListener l) {
    }
}
