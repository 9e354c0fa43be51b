// Stand-in for com.alivc.player.MediaPlayer (old Aliyun player, host service): the listener types.
package com.alivc.player;

public interface MediaPlayer {
    /** onInfo code: the first frame has been rendered. */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    /** onError code: the media could not be opened. */
    int ALIVC_ERR_LOADING_FAILED = 4003;

    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    interface MediaPlayerErrorListener {
        void onError(int what, String extra);
    }

    interface MediaPlayerInfoListener {
        void onInfo(int what, int extra);
    }

    interface MediaPlayerCompletedListener {
        void onCompleted();
    }

    interface MediaPlayerSeekCompleteListener {
        void onSeekCompleted();
    }

    interface MediaPlayerStoppedListener {
        void onStopped();
    }

    interface MediaPlayerVideoSizeChangeListener {
        void onVideoSizeChange(int width, int height);
    }
}
