// Stand-in for com.alibaba.sdk.android.oss.ClientException (Aliyun OSS upload): a local failure such as a missing file.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
