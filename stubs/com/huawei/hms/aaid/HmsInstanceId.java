// Stand-in for com.huawei.hms.aaid.HmsInstanceId (Huawei HMS push, host service). HMS is not available
// here, so getToken fails with an ApiException.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    /** Status code of the stand-in's failure: HMS is not available. */
    public static final int STATUS_HMS_NOT_AVAILABLE = 907135000;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(STATUS_HMS_NOT_AVAILABLE, "HMS is not available");
    }
}
