// Stand-in for com.alibaba.security.realidentity.RPEventListener (Aliyun real-person verification, host service).
package com.alibaba.security.realidentity;

public abstract class RPEventListener {
    public abstract void onFinish(RPResult auditResult, String code, String msg);
}
