// Stand-in for com.tencent.mm.opensdk.constants.ConstantsAPI (WeChat OpenSDK, payment host service).
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_UNKNOWN = 0;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
