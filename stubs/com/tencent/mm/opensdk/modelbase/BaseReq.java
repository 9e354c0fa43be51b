// Stand-in for com.tencent.mm.opensdk.modelbase.BaseReq (WeChat OpenSDK, payment host service).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
