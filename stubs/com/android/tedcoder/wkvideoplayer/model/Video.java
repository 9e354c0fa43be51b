// Stand-in for com.android.tedcoder.wkvideoplayer.model.Video (tedcoder WkVideoPlayer, not served): a video
// with its URL(s).
package com.android.tedcoder.wkvideoplayer.model;

import java.util.ArrayList;

public class Video {
    private ArrayList<VideoUrl> mVideoUrl = new ArrayList<>();

    public void setSingleUrl(VideoUrl url) {
        mVideoUrl = new ArrayList<>();
        mVideoUrl.add(url);
    }

    public ArrayList<VideoUrl> getVideoUrl() {
        return mVideoUrl;
    }
}
