// Stand-in for com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider (Aliyun OSS upload): the
// STS token server address; the stand-in upload needs no credentials, so it is only kept.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSAuthCredentialsProvider implements OSSCredentialProvider {
    private final String authServerUrl;

    public OSSAuthCredentialsProvider(String authServerUrl) {
        this.authServerUrl = authServerUrl;
    }

    public String getAuthServerUrl() {
        return authServerUrl;
    }
}
