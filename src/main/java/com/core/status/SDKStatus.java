package com.core.status;

import com.core.AdConfigConst;
import com.core.AdLog;
import com.core.model.SDKInfo;

/**
 * SDK状态
 */
public class SDKStatus {

    private SDKInfo sdkInfo;

    /**
     * sdkInfo must be non-null; its API and SDK versions are overwritten with the fixed values
     * below.
     */
    public SDKStatus(SDKInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
        this.sdkInfo.setApiVersion(getApiVersion());
        this.sdkInfo.setSdkVersion(getSDKVersion());
        AdLog.v("SDKStatus", "ApiVersion=" + getApiVersion() + ";SDKVersion=" + getSDKVersion());
    }

    public String getApiVersion() {
        return AdConfigConst.API_VERSION;
    }

    public String getSDKVersion() {
        return AdConfigConst.SDK_VERSION;
    }

}
