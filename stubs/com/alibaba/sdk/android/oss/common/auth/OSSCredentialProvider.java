// Stand-in for com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider (Aliyun OSS upload).
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
