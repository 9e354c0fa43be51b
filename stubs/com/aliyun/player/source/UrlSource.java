// Stand-in for com.aliyun.player.source.UrlSource (Aliyun AliPlayer, host service): a media URL to play.
package com.aliyun.player.source;

public class UrlSource {
    private String mUri;
    private String mCacheFilePath;

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    public void setCacheFilePath(String cacheFilePath) {
        mCacheFilePath = cacheFilePath;
    }
}
