// Stand-in for com.aliyun.player.source.VidMps (Aliyun AliPlayer, host service): a media id with its access keys.
package com.aliyun.player.source;

public class VidMps {
    private String mMediaId;
    private String mAccessKeyId;
    private String mAccessKeySecret;
    private String mSecurityToken;
    private String mRegion;
    private String mAuthInfo;
    private String mHlsUriToken;

    public String getMediaId() {
        return mMediaId;
    }

    public void setMediaId(String mediaId) {
        mMediaId = mediaId;
    }

    /**
     * These are kept but never read in this stub, while AliPlayer authenticates its media-id
     * request with them.
     */
    public void setAccessKeyId(String accessKeyId) {
        mAccessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        mAccessKeySecret = accessKeySecret;
    }

    public void setSecurityToken(String securityToken) {
        mSecurityToken = securityToken;
    }

    public void setRegion(String region) {
        mRegion = region;
    }

    public void setAuthInfo(String authInfo) {
        mAuthInfo = authInfo;
    }

    public void setHlsUriToken(String hlsUriToken) {
        mHlsUriToken = hlsUriToken;
    }
}
