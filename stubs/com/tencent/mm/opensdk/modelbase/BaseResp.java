// Stand-in for com.tencent.mm.opensdk.modelbase.BaseResp (WeChat OpenSDK, payment host service).
package com.tencent.mm.opensdk.modelbase;

/**
 * Only ERR_COMM is defined here; the SDK's ErrCode also has ERR_OK and others.
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_COMM = -1;
    }

    public int errCode;
    public String errStr;

    public abstract int getType();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + getType() + ", errCode=" + errCode + ", errStr=" + errStr + "}";
    }
}
