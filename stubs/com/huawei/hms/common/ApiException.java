// Stand-in for com.huawei.hms.common.ApiException (Huawei HMS, host service): a failed HMS call with its status code.
package com.huawei.hms.common;

public class ApiException extends Exception {
    private final int mStatusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
