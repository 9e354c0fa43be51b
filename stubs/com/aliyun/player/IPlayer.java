// Stand-in for com.aliyun.player.IPlayer (Aliyun AliPlayer, host service): the player's states, modes,
// listeners and the members the app calls.
package com.aliyun.player;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.PlayerConfig;

public interface IPlayer {
    int idle = 0;
    int initalized = 1;
    int prepared = 2;
    int started = 3;
    int paused = 4;
    int stopped = 5;
    int completion = 6;
    int error = 7;

    enum SeekMode {
        Accurate, Inaccurate
    }

    enum ScaleMode {
        SCALE_ASPECT_FILL
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }

    interface OnStateChangedListener {
        void onStateChanged(int newState);
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnRenderingStartListener {
        void onRenderingStart();
    }

    interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnSnapShotListener {
        void onSnapShot(Bitmap bitmap, int width, int height);
    }

    interface OnSeiDataListener {
        void onSeiData(int type, byte[] data);
    }

    void prepare();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void redraw();

    void setDisplay(SurfaceHolder holder);

    void seekTo(long position);

    void seekTo(long position, SeekMode mode);

    long getDuration();

    void setSpeed(float speed);

    void setScaleMode(ScaleMode mode);

    PlayerConfig getConfig();

    void setConfig(PlayerConfig config);

    void snapshot();

    void setOnPreparedListener(OnPreparedListener l);

    void setOnInfoListener(OnInfoListener l);

    void setOnStateChangedListener(OnStateChangedListener l);

    void setOnCompletionListener(OnCompletionListener l);

    void setOnRenderingStartListener(OnRenderingStartListener l);

    void setOnErrorListener(OnErrorListener l);

    void setOnSeekCompleteListener(OnSeekCompleteListener l);

    void setOnSnapShotListener(OnSnapShotListener l);

    void setOnSeiDataListener(OnSeiDataListener l);
}
