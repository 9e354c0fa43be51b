// Stand-in for com.umeng.socialize.media.UMWeb (Umeng share SDK, not served): a web page to share. The share
// stand-in reports a share done without sending it, so nothing of the page is kept.
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
