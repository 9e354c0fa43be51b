// Stand-in for com.alibaba.security.realidentity.RPResult (Aliyun real-person verification, host service).
package com.alibaba.security.realidentity;

public enum RPResult {
    AUDIT_PASS("verified"),
    AUDIT_FAIL("not verified"),
    AUDIT_NOT("verification not done");

    public final String message;

    RPResult(String message) {
        this.message = message;
    }
}
