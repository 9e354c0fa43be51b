// Stand-in for com.alibaba.security.realidentity.RPResult (Aliyun real-person verification, host service).
package com.alibaba.security.realidentity;

public enum RPResult {
    AUDIT_PASS(1, "verified"),
    AUDIT_FAIL(2, "not verified"),
    AUDIT_NOT(-1, "verification not done");

    public final int code;
    public final String message;

    RPResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
