// Stand-in for com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer (a locally modified tedcoder
// WkVideoPlayer, not served; not its code): a view holding a SuperVideoView, a MediaController bar and a
// loading spinner. loadSingleVideo plays the video's URL from the given time; while playing it reports the
// progress in percent to VideoPlayStateUpDate once a second and calls onPlayFinish at the end. The controller's
// visibility changes are reported to MediaControllerVisible.
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.tedcoder.wkvideoplayer.model.Video;

public class SuperVideoPlayer extends RelativeLayout {
    private static final long TICK_MS = 1000;
    private static final long AUTO_HIDE_MS = 3000;

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();
    }

    public interface VideoPlayStateUpDate {
        void videoStatePlay(int percent);
    }

    public interface MediaControllerVisible {
        void getMediaState(boolean isGone);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SuperVideoView mSuperVideoView;
    private MediaController mMediaController;
    private ProgressBar mProgressView;
    private boolean mAutoHideController = true;
    private VideoPlayCallbackImpl mVideoPlayCallback;
    private VideoPlayStateUpDate mVideoPlayListener;
    private MediaControllerVisible mMediaStateCallBack;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            boolean playing = mSuperVideoView.isPlaying();
            int duration = mSuperVideoView.getDuration();
            if (mVideoPlayListener != null && duration > 0) {
                mVideoPlayListener.videoStatePlay((int) (mSuperVideoView.getCurrentPosition() * 100L / duration));
            }
            if (playing) {
                mHandler.postDelayed(this, TICK_MS);
            } else if (mSuperVideoView.isCompleted() && mVideoPlayCallback != null) {
                mVideoPlayCallback.onPlayFinish();
            }
        }
    };

    private final Runnable mAutoHide = new Runnable() {
        @Override
        public void run() {
            setControllerVisible(false);
        }
    };

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mSuperVideoView = new SuperVideoView(context);
        addView(mSuperVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMediaController = new MediaController(context);
        LayoutParams controllerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        controllerParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mMediaController, controllerParams);
        mProgressView = new ProgressBar(context);
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.addRule(CENTER_IN_PARENT);
        mProgressView.setVisibility(View.GONE);
        addView(mProgressView, progressParams);
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        mVideoPlayCallback = callback;
    }

    public void setVideoPlayListener(VideoPlayStateUpDate listener) {
        mVideoPlayListener = listener;
    }

    public void setMediaStateCallBack(MediaControllerVisible callBack) {
        mMediaStateCallBack = callBack;
    }

    /** Plays the video's URL at index urlIndex (there is one format), starting at seekTime ms. */
    public void loadSingleVideo(Video video, int urlIndex, int formatIndex, int seekTime) {
        String url = video == null || video.getVideoUrl().isEmpty() ? null
                : video.getVideoUrl().get(Math.min(urlIndex, video.getVideoUrl().size() - 1)).getFormatUrl();
        mHandler.removeCallbacks(mTick);
        if (!mSuperVideoView.open(url)) {
            return;
        }
        mSuperVideoView.seekTo(seekTime);
        mSuperVideoView.start();
        showProgressView(false);
        mHandler.postDelayed(mTick, TICK_MS);
        setControllerVisible(true);
    }

    public SuperVideoView getSuperVideoView() {
        return mSuperVideoView;
    }

    public View getMedioColler() {
        return mMediaController;
    }

    public int getPlayTime() {
        return mSuperVideoView.getCurrentPosition();
    }

    public boolean getIsPlaying() {
        return mSuperVideoView.isPlaying();
    }

    public void pausePlay(boolean isShowController) {
        mSuperVideoView.pause();
        mHandler.removeCallbacks(mTick);
        if (isShowController) {
            setControllerVisible(true);
        }
    }

    public void goOnPlay() {
        mSuperVideoView.start();
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, TICK_MS);
    }

    public void close() {
        mHandler.removeCallbacksAndMessages(null);
        mSuperVideoView.stopPlayback();
        setControllerVisible(false);
    }

    public void setPageType(MediaController.PageType pageType) {
        mMediaController.setPageType(pageType);
    }

    public void setAutoHideController(boolean autoHide) {
        mAutoHideController = autoHide;
        mHandler.removeCallbacks(mAutoHide);
        if (autoHide && mMediaController.getVisibility() == View.VISIBLE) {
            mHandler.postDelayed(mAutoHide, AUTO_HIDE_MS);
        }
    }

    public void showOrHideController() {
        setControllerVisible(mMediaController.getVisibility() != View.VISIBLE);
    }

    public void showProgressView(boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setControllerVisible(boolean visible) {
        mHandler.removeCallbacks(mAutoHide);
        mMediaController.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (mMediaStateCallBack != null) {
            mMediaStateCallBack.getMediaState(!visible);
        }
        if (visible && mAutoHideController) {
            mHandler.postDelayed(mAutoHide, AUTO_HIDE_MS);
        }
    }
}
