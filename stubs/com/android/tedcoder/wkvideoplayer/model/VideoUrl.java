// Stand-in for com.android.tedcoder.wkvideoplayer.model.VideoUrl (tedcoder WkVideoPlayer, not served): one
// playable URL of a video.
package com.android.tedcoder.wkvideoplayer.model;

public class VideoUrl {
    private String mFormatUrl;

    public String getFormatUrl() {
        return mFormatUrl;
    }

    public void setFormatUrl(String formatUrl) {
        mFormatUrl = formatUrl;
    }
}
