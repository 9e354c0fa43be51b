// Stand-in for com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider (Aliyun OSS upload): the
// STS token server address; the stand-in upload needs no credentials, so it is not used.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSAuthCredentialsProvider implements OSSCredentialProvider {

    public OSSAuthCredentialsProvider(String authServerUrl) {
    }
}
